/*
 * Shows the contents of one ZIP archive as a browsable list, one directory level at a time, and
 * lets the user open entries or check several and extract them. resolveZipPath finds the archive
 * from the launching intent, and copies content URIs to a local temp file first. onCreate checks
 * whether the archive is password protected. Each onResume calls clearSelection(true), which calls
 * reloadDirectory to open the archive on first use, cache its entries and rebuild the rows for
 * currentDir. pathStack records the visited levels, and Back pops them. The items list stays
 * index-aligned with the list rows that follow the header views.
 */
package com.nortatec.ziplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatec.ziplorer.archive.ZipExtractor;
import com.nortatec.ziplorer.base.ZiplorerListActivity;
import com.nortatec.ziplorer.data.DotDotFolderItem;
import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.SimpleFileItem;
import com.nortatec.ziplorer.dialog.InputDialog;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;
import com.nortatec.ziplorer.util.FileComparator;
import com.nortatec.ziplorer.util.ParentFirstComparator;
import com.nortatec.ziplorer.util.PathStack;
import com.nortatec.ziplorer.util.ZipEntryComparator;
import com.nortatec.ziplorer.zip.ZipArchive;
import com.nortatec.ziplorer.zip.ZipEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipException;

public class ZipListActivity extends ZiplorerListActivity  
{
	/**
	 * Option menu ids. onCreateOptionsMenu adds them and onOptionsItemSelected dispatches on them.
	 */
	static final int MENU_EXTRACT = 0;
	static final int MENU_SETTINGS = 1;
	static final int MENU_HELP = 90;
    /**
     * Ids passed to showDialog and built in onCreateDialog. The two entry menus share
     * R.array.zip_menu but use different choice listeners.
     */
    private static final int DIALOG_ENTRY_MENU = 201;
    private static final int DIALOG_NESTED_ZIP_MENU = 202;
    private static final int DIALOG_NAVIGATE = 203;
    private static final int DIALOG_UNZIP = 290;

    /**
     * startExtract stores this in pendingAction before it starts the extract progress dialog.
     */
    static final int ACTION_EXTRACT = 2;

    /**
     * Any mode other than NONE makes reloadDirectory and the extract menu show the check-all and
     * done/cancel controls.
     */
    private static final int SELECTION_MODE_NONE = 0;
    private static final int SELECTION_MODE_EXTRACT = 1;

    /**
     * Request codes for startActivityForResult. onActivityResult branches on them.
     */
    private static final int REQUEST_LOCAL_EXTRACT = 2;
    private static final int REQUEST_OPEN_ENTRY = 100;
    private static final int REQUEST_SETTINGS = 8123050;

    HorizontalScrollView scrollPath = null;
	private TextView emptyText = null;
	private TextView noSdcardText = null;
	TextView pathText = null;
	private LinearLayout checkAllLayout = null;
	private FrameLayout multiButtonLayout = null;
	private Button doneButton = null;
    ZiplorerListView fileListView = null;
	CheckBox checkAllBox = null;
    TaskProgressDialog backgroundTask = null;
	AlertDialog navigateDialog = null;
	String extractedPath = null;
	String password = null;
	InputDialog passwordPrompt = null;
	/**
	 * Mode, pending action and extract flag are all reset by clearSelection.
	 */
	int selectionMode = SELECTION_MODE_NONE;
	int pendingAction = 0;
	String entryCachePath = null;
	boolean inExtractMode = false;
	
    /**
     * Row data for the current level. Element i is shown at list position getHeaderViewsCount() +
     * i, so every index conversion adds or subtracts that offset.
     */
    ArrayList<FileItem> items = new ArrayList<FileItem>(  );        // FileItem
    private ZipListAdapter listAdapter = null;
    /**
     * Child directory names of currentDir, collected by addDirectory without case-sensitive
     * duplicates, plus ".." when a parent row is shown.
     */
    ArrayList<String> dirNames = new ArrayList<String>();
    
    /**
     * Opened once by reloadDirectory, and closed and nulled when the encoding changes or the
     * activity is destroyed.
     */
    ZipArchive zipReader = null; 
    ArrayList<ZipEntry> fileEntries = new ArrayList<ZipEntry>();
    /**
     * Cache of every archive entry. Null means reloadDirectory must enumerate the archive again,
     * and entryCount holds its size.
     */
    ArrayList<ZipEntry> zipEntries = null;
    ArrayList<ZipEntry> selectedEntries = null;
    int entryCount = 0;
    /**
     * Together with an empty pathStack, this gates the one-time opening of the archive in
     * reloadDirectory.
     */
    private boolean zipOpened = false;

    String zipPath = null;
    /**
     * Path inside the archive with no leading or trailing slash. "" is the root.
     */
    String currentDir = null;
    /**
     * Local copy of an archive that came through a content URI. deleteTempFiles removes it.
     */
    private File tempZip = null;
    File tempCacheFile = null;
    String errorMessage = null;
    
    /**
     * Folder to extract into. clearSelection restores it to defaultTargetDir, which is taken from
     * the key_target_path extra.
     */
    String targetDir = null;
    private String defaultTargetDir = null;
    
    private boolean usingCacheDir = false;  // true when the archive was copied into the app cache dir
    boolean isEncrypted = false;
    private boolean emptyFolder = false;
    /**
     * One level per visited directory, each with a saved list position. reloadDirectory pushes the
     * root "".
     */
    PathStack pathStack = new PathStack();
    int savedPosition = 0;
    private String zipEncoding = null;
    
    /**
     * Clears any earlier password and prompt, then shows a new password dialog with an empty text
     * field.
     */
    void showPasswordPrompt() {
    	showToast( getString( R.string.toast_message_exist_password ), Toast.LENGTH_SHORT );
    	if ( password != null ) password = null;
    	if ( passwordPrompt != null ) passwordPrompt = null;
    	passwordPrompt = new ExtractPasswordDialog( this, this,
    			getString( R.string.dlg_extract_password_title ),
    			getString( R.string.dlg_extract_password_message ),
    			getString( R.string.dlg_extract_password_ok ),
    			getString( R.string.dlg_extract_password_cancel ) );
    	passwordPrompt.showWithText( "" );
    }
    
    // asks before overwriting an existing extraction folder
    void checkExtractTarget() {
    	int dotIndex = zipPath.lastIndexOf( '.' );
    	String target;
    	if ( targetDir == null ) {
    		target = zipPath.substring( 0, dotIndex );
    	} else {
    		String name = new File( zipPath ).getName();
    		target = targetDir + "/" + name.substring( 0, name.lastIndexOf( '.' ) );
    	}
    	if ( new File( target ).exists() ) {
    		showDialog( DIALOG_OVERWRITE_EXTRACT );
    	} else {
    		startExtract();
    	}
    }
    
    void startLoading() {
    	// Each call drops the previous task reference and creates a new loading progress dialog.
    	if ( backgroundTask != null ) backgroundTask = null;
    	backgroundTask = new ZipLoadProgressDialog( this, this,
    			getString( R.string.dlg_progress_loading_wait ) );
    	backgroundTask.showProgress();
    }
    
    /**
     * position is an index into items. The list row sits after the header views, and
     * syncCheckState then refreshes the check-all box and the done button.
     */
    void setItemChecked( int position, boolean checked ) {
    	int firstIndex = fileListView.getHeaderViewsCount();
    	fileListView.setItemChecked( firstIndex + position, checked );
    	items.get( position ).setSelected( checked );
    	syncCheckState();
    }
    
    /**
     * Images first go through findOrInsertMediaUri, then an open intent is tried; an Exception,
     * including none being able to handle it, shows the no-intent dialog.
     */
    void openEntry( FileItem item ) {
    	if ( isImageExtension( item.extension ) ) {
    		findOrInsertMediaUri( item );
    	}
    	try {
    		// The cast is inside the try, so an item that is not a SimpleFileItem also ends in the
    		// no-intent dialog.
    		Intent intent = ( (SimpleFileItem) item ).createOpenIntent();
    		intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
    		startActivityForResult( intent, REQUEST_OPEN_ENTRY );
    	} catch ( Exception e ) {
    		showDialog( DIALOG_NO_INTENT );
    	}
    }
    
    /**
     * The ".." row is the only item of this type. Selection logic skips it.
     */
    static boolean isParentItem( FileItem item ) {
    	return item instanceof DotDotFolderItem;
    }
    
    /**
     * errorMessage must be set before the runnable is posted, because the toast reads it. The
     * DIALOG_UNZIP dialog's Ok button uses ExitClickListener.
     */
    private void showError( String message ) {
    	errorMessage = message;
    	runOnUiThread( new ErrorToastRunnable(this) );
		noSdcardText.setVisibility( View.GONE );
		fileListView.setVisibility( View.GONE );
		emptyText.setVisibility( View.VISIBLE );
    	showDialog( DIALOG_UNZIP );
    }

    /**
     * Does nothing until onCreate has bound fileListView. Clears both the FileItem flags and the
     * ListView check state so the two stay consistent.
     */
    void clearSelection( boolean refresh ) {
		if ( fileListView != null ) {
			if ( defaultTargetDir != null ) targetDir = defaultTargetDir;
			selectionMode = SELECTION_MODE_NONE;
			inExtractMode = false;

			for ( int i = 0; i < items.size(); i++ ) {
				FileItem finfo = items.get( i );
				finfo.setSelected( false );
			}

			int itemCount = fileListView.getCount();
			int firstIndex = fileListView.getHeaderViewsCount();
			// Only rows after the header views map to items.
			for ( int pos = firstIndex; pos < itemCount; pos++ ) {
				fileListView.setItemChecked( pos, false );
			}
			checkAllBox.setChecked( false );
			doneButton.setEnabled( false );
			// Single-selection browsing resumes. The extract menu switches back to
			// CHOICE_MODE_MULTIPLE.
			fileListView.setChoiceMode( ListView.CHOICE_MODE_NONE );
			checkAllLayout.setVisibility( View.GONE );
			multiButtonLayout.setVisibility( View.GONE );
			// With refresh false, the caller keeps the current listing, as on Back or in a reload
			// that finds an empty folder.
			if ( refresh ) {
				fileListView.invalidate();
				reloadDirectory();
			}
		}
    }
    
    /**
     * Copies the ListView check state into items and derives the check-all and done states. ".."
     * rows are skipped, so with rows "..", a, b and only a checked, the count is 1, select-all is
     * false and done is enabled. With only a ".." row, select-all stays true.
     */
    final void syncCheckState() {
		int checkCount = 0;
		boolean selectAll = true;
		int itemCount = fileListView.getCount();
		int firstIndex = fileListView.getHeaderViewsCount();
		for ( int pos = firstIndex; pos < itemCount; pos++ ) {
			FileItem finfo = items.get( pos - firstIndex );
			if ( finfo instanceof DotDotFolderItem ) continue;
			boolean checked = fileListView.isItemChecked( pos );
			finfo.setSelected( checked );
			if ( !checked ) selectAll = false;
			else ++checkCount;
		}
		checkAllBox.setChecked( selectAll );
		doneButton.setEnabled( checkCount > 0 );
    }
    
    /**
     * Returns 1 when the name is new and 0 when it matches an existing name ignoring case, so
     * "Docs" then "docs" adds one entry. reloadDirectory adds the result to fileCount.
     */
    private int addDirectory(String dirName) {
        int numDirs = dirNames.size();
        for (int i = 0; i < numDirs; i++) {
            String dir = dirNames.get(i);
            if (dir.compareToIgnoreCase(dirName) == 0 )
                return 0;
        }
        dirNames.add( dirName );
        return 1;
    }

    /**
     * When the launcher passed key_parent, the target goes back as the activity result. Otherwise
     * this activity finishes and opens MainTabListActivity with the same target extra.
     */
    final void finishWithTarget( String target ) {
		Intent intent = getIntent();
		intent.putExtra( "data_target_dir", target );
		if (intent.hasExtra("key_parent")) {
			Bundle bundle = intent.getExtras();
			if ( bundle.getInt( "key_parent" ) != 2 ) {
				bundle.getInt( "key_parent" );
			}
			setResult( RESULT_OK, intent );
			finish();
		} else {
			finish();
		    Intent intent2 = new Intent(this, MainTabListActivity.class);
		    intent2.putExtra("data_target_dir", target);
		    startActivity(intent2);
		}
    }
    
    /**
     * Each file is deleted at most once, because its reference is nulled afterwards.
     */
    private void deleteTempFiles() {
		if ( tempZip != null ) {
			tempZip.delete();
			tempZip = null;
		}
		if ( tempCacheFile != null ) {
			tempCacheFile.delete();
			tempCacheFile = null;
		}
    }
    
    /**
     * The archive comes from the key_filename extra, a file: URI path, or a content URI. A content
     * URI is copied to "attachd.zip" under external storage when it is mounted, or else under the
     * cache dir, which sets usingCacheDir. Returns null when there is no URI or no stream, and ""
     * after a copy error that has already shown the error dialog.
     */
    private String resolveZipPath() {
        String fileName = null;
        // Reset on every call, because the settings reset calls this again.
        usingCacheDir = false;
        Intent intent = getIntent();
        if ( intent.hasExtra( "key_filename" ) ) {
        	Bundle bundle = intent.getExtras();
        	// The target path is read only together with key_filename. The URI branches leave
        	// targetDir untouched.
        	if ( intent.hasExtra( "key_target_path" ) ) {
        		targetDir = bundle.getString( "key_target_path" );
        		if ( targetDir != null ) defaultTargetDir = targetDir;
        	}
            fileName = bundle.getString( "key_filename" );
        } else {
            Uri uri = intent.getData();
            if ( uri == null ) return null;
            else if ( uri.getScheme().equals( "file" ) ) {
                return uri.getPath();
            } else {
                try {
                    InputStream is = getContentResolver().openInputStream( uri );
                    if ( is == null ) {
                    	return null;
                    }
                    File dir;
                    if ( isSdCardMounted() ) {
                        dir = new File( Environment
                                .getExternalStorageDirectory().toString() + appDir );
                    } else {
                    	dir = getCacheDir();
                    	usingCacheDir = true;
                    }
                    // mkdir creates only the last path element, so the parent must already exist.
                    if ( !dir.exists() ) {
                        dir.mkdir();
                    }
                    tempZip = new File( dir, "attachd.zip" );
                    FileOutputStream fos;
                    fos = new FileOutputStream( tempZip );
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    try {
                        // Copies in 1024-byte chunks until read returns 0 or -1.
                        while ( ( bytesRead = is.read( buf ) ) > 0 ) {
                            fos.write( buf, 0, bytesRead );
                        }
                    } catch ( IOException e ) {
                        showError( getString( R.string.dlg_unzip_error_message ) );
                        return "";
                    } finally {
                        is.close();
                        fos.close();
                    }
                    fileName = tempZip.getAbsolutePath();
                } catch ( IOException ie ) {
                    showError( getString( R.string.dlg_unzip_error_message ) );
                    return "";
                }
            }
        }
        return fileName;
    }

    /**
     * Puts the done button into extract mode. Callers must have a non-empty folder.
     */
    private void showMultiButtons() {
		checkAllLayout.setVisibility( View.VISIBLE );
		multiButtonLayout.setVisibility( View.VISIBLE );
		inExtractMode = true;
		doneButton.setText( R.string.file_extract );
    }
    
    /**
     * Extraction is refused when the archive lives in the app cache dir, which happens only when
     * no SD card was mounted. The selection is cleared and a toast is shown instead.
     */
    final void startExtract() {
    	if ( usingCacheDir ) {
    		clearSelection( false );
	        showToast( "No SDCard : Can't extract files", Toast.LENGTH_SHORT );
    	} else {
	        pendingAction = ACTION_EXTRACT;
	        if ( backgroundTask != null ) backgroundTask = null;
	            
	        backgroundTask = new ZipExtractProgressDialog( this, this,
	    			getString( R.string.dlg_progress_extract_title ),
	    			getString( R.string.dlg_progress_extract_caching ),
	    			getString( R.string.dlg_progress_extract_ready ) );
	        backgroundTask.showProgress();
    	}
    }

    /**
     * Checks or unchecks every row except "..", then lets syncCheckState settle the check-all box
     * and the done button.
     */
    public final void selectAll( boolean checked ) {
		int itemCount = fileListView.getCount();
		int firstIndex = fileListView.getHeaderViewsCount();
		for ( int i = 0; i < itemCount - firstIndex; i++ ) {
			FileItem finfo = items.get( i );
			if ( finfo instanceof DotDotFolderItem ) continue;
			fileListView.setItemChecked( firstIndex + i, checked );
			finfo.setSelected( checked );
		}
		syncCheckState();
    }

    /**
     * Rebuilds the rows for currentDir from the cached entries. The directories come first, then
     * the files directly inside currentDir, each group sorted by the user's settings.
     */
    public final void reloadDirectory() {
		listAdapter = null;
		fileListView.setAdapter( null );
		items.clear();
    	
        // Without external storage, the listing stops unless the archive was copied to the cache
        // dir; that case still lists. Shared storage always stops, with its own message.
        if ( isSdCardMounted() == false ) {
            String storageState = Environment.getExternalStorageState();
    		noSdcardText.setVisibility( View.VISIBLE );
    		fileListView.setVisibility( View.GONE );
    		emptyText.setVisibility( View.GONE );
            if ( storageState.equals( Environment.MEDIA_SHARED ) ) {
                noSdcardText.setText( R.string.shared_sdcard );
                return;
            } else {                
                if ( usingCacheDir == false ) {
                    noSdcardText.setText( R.string.no_sdcard_insert );
                    return;
                }
            }
        }

		noSdcardText.setVisibility( View.GONE );
		fileListView.setVisibility( View.VISIBLE );

		listAdapter = null;
		fileListView.setAdapter( null );
		items.clear();
		fileEntries.clear();
		dirNames.clear();
		emptyFolder = true;
		// The parent row appears for any archive opened by path. For a copied attachment it
		// appears only below the root, since that root has nothing to go back to.
		if ( tempZip == null || tempZip != null && pathStack.getTopIndex() > 0 ) {
		    dirNames.add( ".." );
		}
        int fileCount = 0;
        int currentDirLen;
        
        try {
            // First load only: opens the archive with the configured encoding and pushes the root
            // "" level.
            if ( pathStack.getTopIndex() == -1 && !zipOpened ) {
                zipReader = new ZipArchive( zipPath,
                        state.getZipEncoding() );

                currentDir = "";
                zipOpened = true;
                pathStack.push( currentDir );
                currentDirLen = 0;
            } else {
                currentDirLen = currentDir.length();
            }

            // Entries are enumerated once and reused on each navigation until the settings reset
            // nulls the cache.
            if ( zipEntries == null ) {
                zipEntries = new ArrayList<ZipEntry>();
                for ( Enumeration zipList = zipReader.entries(); zipList
                        .hasMoreElements(); ) {
                    zipEntries.add( (ZipEntry) zipList.nextElement() );
                }
                entryCount = zipEntries.size();
            }

            // First pass: the child directories. For currentDir "a" and entry "a/b/c.txt", the
            // next '/' after index 2 is at 3, giving "b". At the root, "a/b/c.txt" or the entry
            // "a/" gives "a". Entries outside "currentDir/" are skipped.
            for ( int i = 0; i < entryCount; i++ ) {
                ZipEntry entry = zipEntries.get( i );
                String location = entry.getName();
                if ( currentDirLen != 0
                        && location.startsWith( currentDir + "/" ) == false )
                    continue;
                int index = location.indexOf( '/', currentDirLen + 1 );
                if ( index > currentDirLen ) {
                    if ( currentDirLen == 0 ) {
                        fileCount += addDirectory( location.substring( 0, index ) );
                    } else {
                        fileCount += addDirectory( location.substring( currentDirLen + 1, index ) );
                    }
                }
            }
            // Second pass: non-directory entries with no further '/' after the prefix. For
            // currentDir "a", "a/x.txt" is kept and "a/b/c" is skipped.
            for ( int i = 0; i < entryCount; i++ ) {
                ZipEntry entry = zipEntries.get( i );
                if ( entry.isDirectory() ) { continue; }
                String location = entry.getName();
                if ( currentDirLen != 0
                        && location.startsWith( currentDir + "/" ) == false )
                    continue;
                if ( location.indexOf( '/', currentDirLen + 1 ) == -1 ) {
                    fileEntries.add( entry );
                }
            }
        } catch ( ZipException ze ) {
            showError( getString( R.string.dlg_unzip_error_message ) );
            return;
        } catch ( IOException ie ) {
            showError( getString( R.string.dlg_unzip_error_message ) );
            return;
        }

        
        int numDirs = dirNames.size();
        int numFiles = fileEntries.size();

        if ( numDirs > 0 ) {
            Collections.sort( dirNames, new ParentFirstComparator( state.getSortOrder() ) );
        }
        if ( numFiles > 0 ) {
            // The file comparator gets the user's sort key, sort order and folder-first flag.
            Collections.sort( fileEntries, new ZipEntryComparator( state.getSortKey(), state.getSortOrder(),
			        state.isFolderFirst() ) );
        }
        
        // Directory rows are added before file rows, so the row order matches the two sorted
        // lists.
        for ( int i = 0; i < numDirs; i++ ) {
			if ( dirNames.get( i ).equals( ".." ) ) {
			    items.add( new DotDotFolderItem() );
			} else {
				items.add( new SimpleFileItem( dirNames.get( i ) ) );
			}
        }
        
        for ( int i = 0; i < numFiles; i++ ) {
            ZipEntry src = fileEntries.get( i );
            String name;
            // Row names drop the "currentDir/" prefix. At the root the full entry name is shown.
            if ( currentDirLen == 0 ) {
                name = src.getName().substring( currentDirLen );
            } else {
                name = src.getName().substring( currentDirLen + 1 );
            }

            if ( src.isDirectory() ) {
                items.add( new SimpleFileItem( null, name, src.getSize(),
                        src.getTime(), true ) );
                fileCount++;
            } else {
            	items.add( new SimpleFileItem( null, name, src.getSize(),
					src.getTime(), false ) );
                fileCount++;
            }
        }

		// Only directories found through addDirectory and files count, so a level holding only
		// ".." is treated as empty.
		if ( fileCount > 0 ) {
		    emptyFolder = false;
		}
		if ( items.size() > 0 ) {
			// 0 means the detailed row layout and 1 the simple one. Any other value leaves
			// listAdapter null, and the empty text is then shown.
			if ( state.getFileListView() == 0 ) {
				listAdapter = new ZipListAdapter( this,
						this, R.layout.filelist_item_detail,
						items );
				fileListView.setAdapter( listAdapter );
				fileListView.setVisibility( View.VISIBLE );
			} else if ( state.getFileListView() == 1 ) {
				listAdapter = new ZipListAdapter( this,
						this, R.layout.filelist_item_simple,
						items );
				fileListView.setAdapter( listAdapter );
				fileListView.setVisibility( View.VISIBLE );
			}
			// Selection mode survives navigation. An empty level drops it with a toast.
			if ( selectionMode != SELECTION_MODE_NONE ) {
			    if ( ! emptyFolder ) {
					showMultiButtons();
			    } else {
					clearSelection( false );
			        showToast( "Empty Folder", Toast.LENGTH_SHORT );
			    }
			}
			// Restores the list position saved for the current level.
			int currentIndex = pathStack.getTopPosition();
			fileListView.setSelection( currentIndex );
			emptyText.setVisibility( View.GONE );
		}
        if ( listAdapter == null ) {
            fileListView.setVisibility( View.GONE );
            emptyText.setVisibility( View.VISIBLE );
        }
        // The title is the archive file name, followed by currentDir below the root.
        if ( pathText != null ) {
            String zipPathTitle = zipPath;
            if ( zipPathTitle.startsWith( "/" ) ) {
                zipPathTitle = zipPathTitle.substring( 1 );
            }
            if ( currentDir.length() > 0 ) {
                pathText.setText( new File( zipPathTitle ).getName() + "/" + currentDir );
            } else {
            	pathText.setText( new File( zipPathTitle ).getName() );	
            }
            pathText.setSelected( true );
            // Posted so the scroll runs after the new text has been laid out.
            scrollPath.post( new ScrollRunnable( this ) );
        }
    }
    
    /**
     * A successful local extract passes its target folder on. The other branches run only when the
     * result is not RESULT_OK: returning from an opened entry deletes temp files, and returning
     * from settings may reset the archive.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
            if ( requestCode == REQUEST_LOCAL_EXTRACT ) {
                finishWithTarget( data.getStringExtra( "data_target_dir" ) );
            }
		} else if ( requestCode == REQUEST_OPEN_ENTRY ) {
		    deleteTempFiles();
		} else if ( requestCode == REQUEST_SETTINGS ) {
		    // Only a changed encoding triggers the reset. The reset drops all archive state and sets zipOpened false with an empty
		    // stack, so the next list load reopens the archive with the new encoding.
		    if ( !zipEncoding.equals( state.getZipEncoding() ) ) {
                zipEncoding = state.getZipEncoding();
                entryCachePath = null;
	            inExtractMode = false;
	            items.clear();
	            listAdapter = null;
	            dirNames.clear();
	            if ( zipReader != null ) zipReader.close();
	            zipReader = null; 
	            fileEntries.clear();
	            if ( zipEntries != null ) zipEntries.clear();
	            zipEntries = null;
	            if ( selectedEntries != null ) selectedEntries.clear();
	            selectedEntries = null;
	            entryCount = 0;
	            zipOpened = false;

	            zipPath = null;
	            currentDir = null;
	            tempZip = null;
	            tempCacheFile = null;
	            errorMessage = null;
	            
	            targetDir = null;
	            defaultTargetDir = null;
	            
	            usingCacheDir = false;
	            emptyFolder = false;
	            savedPosition = 0;

		        // Re-reads the intent, which restores targetDir and defaultTargetDir and copies a
		        // content URI again.
		        zipPath = resolveZipPath();
	            pathStack.clear();
		    }
		}
	}

    /**
     * The UI is built only when no cancel is requested and no info dialog is showing; otherwise
     * the expired dialog appears. The listing itself is loaded later through onResume.
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        if ( !isCancelRequested() && ( infoDialog == null || !infoDialog.isShowing() ) ) {
            requestWindowFeature( Window.FEATURE_NO_TITLE );
            setContentView( R.layout.filelist );
            ( (LinearLayout) findViewById( R.id.layout_title_info ) ).setVisibility( View.GONE );
            scrollPath = (HorizontalScrollView) findViewById( R.id.h_scrollview_path );
            scrollPath.setVerticalScrollBarEnabled( false );
            scrollPath.setHorizontalScrollBarEnabled( false );
            pathText = (TextView) findViewById( R.id.title_path_text );
            LinearLayout bookmarkLayout = (LinearLayout) findViewById( R.id.layout_bookmark );
            if ( bookmarkLayout != null ) {
                bookmarkLayout.setVisibility( View.GONE );
            }
            ( (ImageView) findViewById( R.id.folder_image ) )
                    .setImageResource( R.drawable.icon_path_zip );
            noSdcardText = (TextView) findViewById( R.id.textview_no_sdcard );
            emptyText = (TextView) findViewById( R.id.textview_empty );
            fileListView = (ZiplorerListView) findViewById( R.id.listview_file_list );
            fileListView.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
            fileListView.post( new ListInitRunnable( this ) );
            fileListView.setOnItemClickListener( new ZipListItemClickListener( this ) );
            fileListView.setOnScrollListener( new ListScrollListener( this ) );
            checkAllLayout = (LinearLayout) findViewById( R.id.layout_check_all );
            checkAllLayout.setVisibility( View.GONE );
            inExtractMode = false;
            checkAllBox = (CheckBox) findViewById( R.id.checkbox_file_check_all );
            checkAllLayout.setOnClickListener( new CheckAllLayoutClickListener( this ) );
            checkAllBox.setOnClickListener( new CheckAllBoxClickListener( this ) );
            multiButtonLayout = (FrameLayout) findViewById( R.id.layout_multi_button );
            multiButtonLayout.setVisibility( View.GONE );
            doneButton = (Button) findViewById( R.id.button_multi_done );
            doneButton.setOnClickListener( new DoneButtonClickListener( this ) );
            ( (Button) findViewById( R.id.button_multi_cancel ) )
                    .setOnClickListener( new CancelButtonClickListener( this ) );
            // Kept so that onActivityResult can tell whether the settings changed the encoding.
            zipEncoding = state.getZipEncoding();
            zipPath = resolveZipPath();
            File file = new File( zipPath );
            try {
                // A failure to read the archive here shows the error dialog and skips the
                // pathStack reset.
                if ( new ZipExtractor( file.getParent(), file.getName(), zipEncoding ).isPasswordProtected() ) {
                    isEncrypted = true;
                } else {
                    isEncrypted = false;
                }
            } catch ( Exception e ) {
                showError( getString( R.string.dlg_unzip_error_message ) );
                return;
            }
            // Starts from an empty stack. reloadDirectory opens the archive only when the top
            // index is -1 and zipOpened is false.
            pathStack.clear();
        } else {
            showExpiredDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        menu.add(0, MENU_EXTRACT, 0, R.string.option_menu_exract).setIcon(
				R.drawable.menu_icon_extract);

        menu.add(0, MENU_SETTINGS, 0, R.string.option_menu_settings).setIcon(
				R.drawable.menu_icon_setting);

        menu.add(0, MENU_HELP, 0, R.string.option_menu_help).setIcon(
				R.drawable.menu_icon_help);

        return super.onCreateOptionsMenu( menu );
    }

    @Override
	public void onResume() {

		super.onResume();

    	// Runs on every resume, including the first one, so it loads the first listing and
    	// refreshes after returning from another activity.
    	clearSelection( true );
    }

	static final int DIALOG_INFO = 2;
	private static final int DIALOG_OVERWRITE_EXTRACT = 231;
	private static final int DIALOG_NO_INTENT = 280;
	private static final int DIALOG_PASSWORD_ERROR = 295;
    
    /**
     * The entry menus and the navigate dialog return at once. The navigate dialog is also kept in
     * navigateDialog. Unknown ids go to the base class.
     */
    @Override
    public Dialog onCreateDialog( int id ) {
        Dialog dialog;

        switch ( id ) {
            case DIALOG_UNZIP: {
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_unzip_error_title )
                    .setMessage( R.string.dlg_unzip_error_message )
                    .setPositiveButton( "Ok", new ExitClickListener( this ) )
                    .create();
                break;
            }
            case DIALOG_ENTRY_MENU: {
                dialog = new AlertDialog.Builder( this )
	                .setItems( R.array.zip_menu,
	                        new ZeroModeChoiceListener( this ) )
                    .create();
    			return dialog;
            }
            case DIALOG_NESTED_ZIP_MENU: {
                dialog = new AlertDialog.Builder( this )
	                .setItems( R.array.zip_menu,
	                        new OneModeChoiceListener( this ) )
                    .create();
    			return dialog;
            }
            case DIALOG_NAVIGATE: {
            	if ( navigateDialog != null ) {
            		navigateDialog = null;
            	}
            	navigateDialog = new AlertDialog.Builder( this )
                        .setTitle( R.string.dlg_natvigate_dir_title )
                        .setMessage( R.string.dlg_natvigate_dir_message )
                        .setPositiveButton(
                                R.string.dlg_natvigate_dir_ok,
                                new NavigateConfirmListener( this ) )
                        .setNegativeButton(
                                R.string.dlg_natvigate_dir_cancel,
                                new NavigateCancelListener( this ) )
                        .create();
    			return navigateDialog;
            }
            case DIALOG_OVERWRITE_EXTRACT: {
                dialog = new AlertDialog.Builder( this )
                        .setTitle( R.string.dlg_overwrite_extract_title )
                        .setMessage( R.string.dlg_overwrite_extract_message )
                        .setIcon( R.drawable.alert_dialog_icon )
                        .setPositiveButton( 
                                R.string.dlg_overwrite_extract_ok,
                                new ZipOverwriteConfirmListener( this ) )
                        .setNegativeButton( R.string.dlg_overwrite_extract_cancel,
                                new ZipOverwriteCancelListener( this ) )
                        .create();
                break;
            }
            case DIALOG_NO_INTENT: {
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_info_no_intent_title )
                    .setMessage( R.string.dlg_info_no_intent_message )
                    .setPositiveButton( R.string.ok, new NoOpClickListener( this ) )
                    .create();
                break;
            }
            case DIALOG_PASSWORD_ERROR: {
                dialog = new AlertDialog.Builder( this )
                        .setTitle( R.string.dlg_error_extract_password_title )
                        .setMessage( R.string.dlg_error_extract_password_message )
                        .setIcon( R.drawable.alert_dialog_icon )
                        .setPositiveButton( R.string.dlg_error_extract_password_ok,
                        		new IgnoreClickListener( this ) )
                        .create();
                break;
            }
            default:
                dialog = super.onCreateDialog( id );
                break;
        }

        return dialog;
    }

    
    /**
     * Removes temp copies, closes the archive and deletes the cache folder under external storage.
     * Any exception is swallowed, so super.onDestroy still runs.
     */
    @Override
	public void onDestroy() {
    	try {
    		deleteTempFiles();
    		if ( zipReader != null ) zipReader.close();
            File dir = new File( Environment.getExternalStorageDirectory().toString()
                    + appDir + cacheDirName );
            deleteRecursively( dir ,false );
    	} catch ( Exception e ) {
    	}

		super.onDestroy();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first leaves selection mode without changing the directory.
			if (selectionMode != SELECTION_MODE_NONE) {
			    clearSelection( false );
			    return true;
			}
			
			// Otherwise Back pops one level and reloads the new top. With only the root "" left,
			// the pop empties the stack and the activity finishes, as it also does if the pop
			// throws.
			if ( pathStack.getTopIndex() >= 0 ) {
			    try {
                    pathStack.pop();
                    if ( pathStack.size() <= 0 ) {
                        finish();
                        return true;
                    }
                    currentDir = pathStack.getTopPath();
                } catch ( Exception e ) {
                    finish();
                    return true;
                }
			} else {
			    // Before any level has been pushed, Back gets the default handling.
			    return super.onKeyDown(keyCode, event);
			}
			
            reloadDirectory();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch ( item.getItemId() ) {
            case MENU_SETTINGS: {
                Intent intent = new Intent( this, SettingsActivity.class );
                startActivityForResult( intent, REQUEST_SETTINGS );
                return true;
            }
	        case MENU_HELP: {
	            showDialog( DIALOG_INFO );
	            return true;
	        }
	        // Enters extract selection mode. Without external storage, only the storage message is
	        // shown while the mode stays set. An empty folder drops the mode again with a toast.
	        case MENU_EXTRACT: {
	            selectionMode = SELECTION_MODE_EXTRACT;
	            if ( isSdCardMounted() == false ) {
	                String storageState = Environment.getExternalStorageState();
	        		noSdcardText.setVisibility( View.VISIBLE );
	        		fileListView.setVisibility( View.GONE );
	        		emptyText.setVisibility( View.GONE );
	                if ( storageState.equals( Environment.MEDIA_SHARED ) ) {
	                    noSdcardText.setText( R.string.shared_sdcard );
	                } else {
	                    noSdcardText.setText( R.string.no_sdcard_insert );
	                }
	            } else {
					fileListView.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
    		        noSdcardText.setVisibility( View.GONE );
	                if ( selectionMode != SELECTION_MODE_NONE ) {
	                    if ( ! emptyFolder ) {
							showMultiButtons();
	                    } else {
	                    	clearSelection( false );
	    			        showToast( "Empty Folder", Toast.LENGTH_SHORT );
	                    }
	                }
	                fileListView.setVisibility( View.VISIBLE );
	                emptyText.setVisibility( View.GONE );
	            }
	            return true;
	        }
        }
        return super.onOptionsItemSelected( item );
    }

}
