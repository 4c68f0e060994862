/*
 * Implements a file browser screen over the device's external storage, with two modes held in
 * browseMode: a storage list of the storage root plus matching extra volumes, and folder browsing
 * of currentPath. Navigation methods such as navigateTo, openPath, openItem, goUp and goHome only
 * set browseMode, currentPath and pathHistory, then call reloadDirectory, which rebuilds
 * entries and rebinds the adapter. File operations are staged through pendingAction: menus either
 * run performMultiAction at once for the long-pressed row, or call startMultiSelect to show check
 * boxes and wait for the done button. performMultiAction then opens input, confirmation or
 * progress dialogs that receive this activity and read its package-private fields. Bookmarks live
 * in a content provider table and are mirrored in bookmarkSet.
 */
package com.nortatec.ziplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.nortatec.ziplorer.data.BookmarkFolderItem;
import com.nortatec.ziplorer.data.DeviceStorageItem;
import com.nortatec.ziplorer.data.ExternalStorageItem;
import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.LocalFileItem;
import com.nortatec.ziplorer.data.ParentLinkItem;
import com.nortatec.ziplorer.data.StorageVolume;
import com.nortatec.ziplorer.data.UpFolderItem;
import com.nortatec.ziplorer.dialog.InputDialog;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;
import com.nortatec.ziplorer.util.FileComparator;
import com.nortatec.ziplorer.util.PathStack;
import com.nortatec.ziplorer.util.StorageVolumeFinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/**
 * Many fields are package-private because listener, runnable and dialog objects built with this
 * activity read and change them directly.
 */
public class FileListActivity extends ZiplorerListActivity
{
    /**
     * Decides which branch reloadDirectory builds and which option menu groups
     * onPrepareOptionsMenu shows.
     */
    int                   browseMode         = 0;  // 0: storage list  1: folder browsing
    
    /**
     * Survives folder changes, so items copied in one folder can be pasted in another;
     * pasteClipboard reads the parent folder from its first item.
     */
    ClipboardBuffer       clipboard          = new ClipboardBuffer( this ); 
    /**
     * Holds the list position of the row last long-pressed, or of the archive row tapped in
     * openItem; rename, extract and properties read entries at this index rather than
     * selectedItems.
     */
    private int           selectedIndex      = 0;

    // 수행중인 작업 ID
    int                   pendingAction      = 0; // 0 : 없음  1 : 압축  2 : 해제  3 : 새폴더 4 : 보내기
                                                  //        10: 복사  11: 이동  12 : 붙여넣기
                                                  //        13: 삭제  14 : 이름변경
    int                   selectedPosition    = -1;

    /**
     * True while check boxes are shown; onCreateContextMenu returns before adding items while it
     * is set.
     */
    boolean               multiSelectMode    = false;
    
    /**
     * Set true when pasting into a different folder and false for a copy pasted into its own
     * source folder.
     */
    boolean               pasteNeedsConfirm  = false;             // 붙여넣기가 덮어쓰기 여부 확인이 필요한지 여부

    /**
     * Reset to true at the start of every rebuild and cleared only when at least one listed file
     * or folder was added, so a folder holding only hidden files counts as empty when hidden files
     * are filtered out.
     */
    private boolean       folderEmpty        = false;

    /**
     * Stack of absolute paths from the top of the current tree down to currentPath; goUp pops it,
     * and it also keeps the scroll row that a rebuild restores.
     */
    PathStack             pathHistory        = new PathStack( );
    /**
     * With visibleCount, gives the row window used by loadVisibleThumbnails; openItem resets it to
     * 0 when entering a folder.
     */
    int                   firstVisible       = 0;
    int                   visibleCount       = 0;

    private InputDialog   createFolderDialog = null;
    private InputDialog   renameDialog       = null;              // 이름바꾸기 입력상자
    private InputDialog   compressDialog     = null;              // 압축파일명 입력상자
    /**
     * Cleared before each compression dialog is built.
     */
    String                archiveName     = null;
    private InputDialog   extractDialog      = null;
    String                extractFolderName        = null;              // 압축해제시 새 폴더 생성하는 경우의 이름
    private InputDialog   passwordDialog     = null;
    /**
     * Cleared before each compress, extract or password dialog, so a password from an earlier
     * archive is never carried over.
     */
    String                password    = null;
    private View          propertiesView     = null;              // 속성창 표시용 변수

    private View          clipboardDialogView= null;

    /**
     * Deleted by deleteTempFile when an opened file's activity returns without RESULT_OK, and in
     * onDestroy.
     */
    private File          tempFile           = null;              // 임시파일

    File                  renameTarget       = null;

    /**
     * Records which operation (1 compress, 10 copy, 11 cut) is waiting on the hidden-file
     * confirmation dialog 140; 0 means none.
     */
    int                   pendingDialogAction= 0;
    /**
     * Name of the single selected item to compress, or null when the archive name should come from
     * the current folder.
     */
    String                compressSourceName = null;
    
    /**
     * Name of the single archive chosen for extraction.
     */
    private String        extractSourceName  = null;
  
    /**
     * External storage directory path set in onCreate; every history built by navigateTo starts
     * with it, and the storage list and cache path in onDestroy are based on it.
     */
    private String        storageRoot        = null;
    /**
     * Empty string while the storage list is shown.
     */
    String                currentPath        = null;              // 현재 경로(전체 경로)
    private ImageView     folderIcon         = null;
    
    HorizontalScrollView  pathScroll         = null;
    private TextView      emptyText          = null;              // 폴더내파일없음
    private TextView      noSdcardText       = null;              // SDCARD 인식 안됨
    TextView              pathText           = null;
    private LinearLayout  bookmarkLayout     = null;              // 북마크 레이아웃
    private ImageView     bookmarkEmptyIcon  = null;              // 빈북마크 아이콘
    private ImageView     bookmarkFilledIcon = null;              // 채워진북마크 아이콘
    
    LinearLayout          titleInfoLayout    = null;
    TextView              titleInfoText      = null;
    
    /**
     * Rows behind the adapter in display order, including the parent or up row; its indexes are
     * used directly as list positions throughout.
     */
    ArrayList<FileItem>   entries            = new ArrayList<FileItem>( );
    /**
     * Items collected by performMultiAction for the current operation; the clipboard copies take
     * them and then empty the list, and onResume clears it.
     */
    ArrayList<FileItem>   selectedItems    = new ArrayList<FileItem>( );
        
    ZiplorerListView      listView           = null;                        
    private FileListAdapter adapter          = null;

    private LinearLayout  checkAllLayout     = null;
    private FrameLayout   multiButtonLayout  = null;
    CheckBox              checkAllBox        = null;
    private Button        multiDoneButton    = null;    
    
    /**
     * Thread loading thumbnails for the visible window; loadVisibleThumbnails drops the old
     * reference and starts a new one on every call.
     */
    private Thread        workerThread       = null;
    /**
     * Set true just before a thumbnail thread starts and false by stopThumbnailLoading or at the
     * start of loadVisibleThumbnails.
     */
    boolean               thumbnailLoading   = false;
    
    /**
     * Bookmarked paths stored as both key and value; null after a database read failure, which
     * makes the add and remove calls show the database error toast.
     */
    private HashMap       bookmarkSet        = null;
    

    /**
     * Builds the paste progress dialog with its title and two status texts and shows it; the
     * dialog object receives this activity and drives the copy from there.
     */
    final void startPasteTask( )
    {
        PasteProgressDialog pasteDialog = new PasteProgressDialog( this, this,
                                                                   getString( R.string.dlg_progress_paste_title ),
                                                                   getString( R.string.dlg_progress_paste_caching ),
                                                                   getString( R.string.dlg_progress_paste_ready ) );
        pasteDialog.showProgress( );
    }


    /**
     * Only lowers the flag; a running thumbnail thread is not interrupted here.
     */
    void stopThumbnailLoading( )
    {
        thumbnailLoading = false;
    }
    

    /**
     * Rebuilds bookmarkSet from the bookmark table. Columns 0 to 3 are read in order, but only
     * column 2, the path, is kept, so duplicate rows for one path collapse into one set entry.
     */
    private void loadBookmarks( )
    {
        if ( bookmarkSet != null )
        {
            bookmarkSet.clear( );
            bookmarkSet = null;
        }

        bookmarkSet = new HashMap( );
        
        if ( bookmarkSet != null )
        {
            bookmarkSet.clear( );

            try
            {
                // managedQuery ties the cursor to the activity lifecycle, so it is not closed
                // here; on an empty table isAfterLast is true at once and the set stays empty.
                Cursor cursor = managedQuery( bookmarksUri, null, null, null, null );
                cursor.moveToFirst( );
                while ( !cursor.isAfterLast( ) )
                {
                    @SuppressWarnings( "unused" )
                    int sequence = cursor.getInt( 0 );
                    @SuppressWarnings( "unused" )
                    String bookmarkName = cursor.getString( 1 );
                    String bookmarkPath = cursor.getString( 2 );
                    @SuppressWarnings( "unused" )
                    long created = cursor.getLong( 3 );
                    // Storing the path as the value lets isBookmarked use containsValue, while
                    // removeBookmark removes by the same string as key.
                    bookmarkSet.put( bookmarkPath, bookmarkPath );
                    cursor.moveToNext( );
                }
            }
            catch ( Exception error )
            {
                // Any failure, including a null cursor, leaves bookmarkSet null, so isBookmarked
                // answers false for every path until a later reload succeeds.
                if ( bookmarkSet != null )
                {
                    bookmarkSet.clear( );
                    bookmarkSet = null;
                }
                showToast( getString( R.string.toast_message_bookmark_db ), Toast.LENGTH_SHORT );
            }
        }
    }


    /**
     * Hides the whole title info strip, not only its text.
     */
    void hideTitleInfo( )
    {
        titleInfoLayout.setVisibility( View.GONE );
    }


    /**
     * Builds and shows the delete progress dialog, which receives this activity and runs the
     * deletion from there.
     */
    void startDeleteTask( )
    {
        DeleteProgressDialog deleteDialog = new DeleteProgressDialog( this, this,
                                                                      getString( R.string.dlg_progress_delete_title ),
                                                                      getString( R.string.dlg_progress_delete_caching ),
                                                                      getString( R.string.dlg_progress_delete_ready ) );
        deleteDialog.showProgress( );
    }


    /**
     * Called when the hidden-file confirmation ends so a later dialog does not resume an old
     * operation.
     */
    void clearPendingDialogAction( )
    {
        pendingDialogAction = 0;
    }


    /**
     * Puts the activity back into the extract state, for use by the archive menu dialog listener.
     */
    void setExtractAction( )
    {
        pendingAction = 2;
    }


    /**
     * Counts list rows including header views, so it can exceed entries.size() when headers exist.
     */
    int getListCount( )
    {
        return listView.getCount( );
    }


    /**
     * Builds and shows the compression progress dialog; the archive name and password fields must
     * already be set by the compress dialog.
     */
    void startCompressTask( )
    {
        CompressProgressDialog compressProgress = new CompressProgressDialog( this, this,
                                                                              getString( R.string.dlg_progress_compress_title ),
                                                                              getString( R.string.dlg_progress_compress_caching ),
                                                                              getString( R.string.dlg_progress_compress_ready ) );
        compressProgress.showProgress( );
    }


    // 압축해제 대상 폴더가 이미 있으면 덮어쓰기 확인
    void checkExtractTarget( )
    {
        // Dialog 131 asks before extracting over an existing folder of the entered name; otherwise
        // extraction starts at once.
        if ( new File( currentPath + "/" + extractFolderName ).exists( ) )
        {
            showDialog( 131 );
        }
        else
        {
            startExtract( );
        }
    }

    
    long mapCopyTargets( TaskProgressDialog progressDialog, File src, File dest, LinkedHashMap sMap )
                throws Exception
    {
        long result = 0 ;
    
        if ( progressDialog != null && progressDialog.isCancelled( ) )
        {
            progressDialog.cancel( );
            throw new Exception( );
        }
    
        sMap.put( src, new FileSelection( this, dest ) );
    
        if ( src.isDirectory( ) )
        {
            String[] names = src.list( );
            for ( String name : names )
                result += mapCopyTargets( progressDialog, new File( src, name ), new File( dest, name ), sMap );
        }

        result += src.length( );
        return ( result );
    }

    
    /**
     * Walks src in preorder, adding src itself before its children, and returns the sum of
     * length() over every visited entry, folders included. For a folder holding files of 10 and 20
     * bytes, files gets the folder, then both files, and the result is 30 plus the folder's own
     * length.
     */
    final long collectFiles( TaskProgressDialog progressDialog, File src, ArrayList files )
                throws Exception
    {
        long     result = 0;
        
        if ( progressDialog != null && progressDialog.isCancelled( ) )
        {
            progressDialog.cancel( );
            throw new Exception( );
        }
        
        // Adding src first means the caller's list always contains the starting folder, which the
        // properties dialog subtracts from its folder count.
        files.add( src );

        if ( src.isDirectory( ) )
        {
            // An unreadable folder aborts the whole walk; entries gathered before the failure stay
            // in files, but the caller gets no total.
            if ( !src.canRead( ) ) throw new Exception( ); 
            
            File[] children = src.listFiles( );
            for ( File child : children )
            {
                result += collectFiles( progressDialog, child, files );
            }
        }

        // A cancel check at every node lets a long walk stop as soon as the progress dialog is
        // cancelled; the thrown exception unwinds all levels at once.
        result += src.length( );

        return( result );
    }
        
    
    /**
     * Returns pathName if nothing of that name exists in currentPath, otherwise the first free
     * name with a counter. With encloseExt the counter goes before the last dot: if "photo.zip"
     * and "photo(1).zip" exist the result is "photo(2).zip". Without it the counter is appended:
     * "New folder" becomes "New folder(1)".
     */
    private String uniqueFileName( String pathName, boolean encloseExt )
    {
        String resultName = pathName; 
        File file = new File( currentPath + "/" + pathName );
        
        // Each pass rebuilds the candidate from the original pathName, so counters never stack as
        // "photo(1)(2)".
        for ( int i = 1 ; file.exists( ) ; i++ )
        {
            if ( encloseExt )
            {
                String fileExt = "" ;
                
                String fileName = pathName ;
            
                int extIndex = pathName.lastIndexOf( "." );
                
                // Requiring the dot past index 0 keeps a name such as ".nomedia" whole, giving
                // ".nomedia(1)" rather than "(1).nomedia".
                if ( extIndex > 0  )
                {
                    fileName = pathName.substring( 0, extIndex );
                    fileExt = pathName.substring( extIndex );
                }
                resultName = fileName + "(" + i + ")" + fileExt;
            }
            else
                resultName  = pathName + "(" + i + ")" ;
            
            file = new File( currentPath + "/" + resultName );
        }
        
        return( resultName );
    }

    
    /**
     * Starts the archive browser with request code 2 so its chosen folder comes back through
     * onActivityResult. Id 1 passes an incoming data URI unchanged; any other id passes the full
     * archive path, the target folder and fixed parent and root extras.
     */
    private void openArchive( int id, FileItem item, String path, Uri data )
    {
        Intent  intent  = new Intent( this, ZipListActivity.class );
        
        if ( id == 1 )
        {
            intent.setData( data );
            startActivityForResult( intent, 2 );
        }
        else
        {                    
            intent.putExtra( "key_filename", path + "/" + item.name );
            intent.putExtra( "key_target_path", path );
            intent.putExtra( "key_parent", 1 );
            intent.putExtra( "key_root", "" );
            startActivityForResult( intent, 2 );
        }
    }
    
    
    /**
     * Takes a list position, which includes header views, not an entries index.
     */
    private void setRowChecked( int position, boolean checked )
    {
        listView.setItemChecked( position, checked );
    }


    /**
     * Converts an entries index to a list position by adding the header count, keeps the item's
     * own flag in step with the check, then lets syncCheckedItems refresh the check-all box and
     * done button.
     */
    void setEntryChecked( int index, boolean checked )
    {
        setRowChecked( listView.getHeaderViewsCount( ) + index, checked );
        entries.get( index ).setSelected( checked );
        syncCheckedItems( );
    }


    /**
     * Opens a local archive file by path rather than by URI.
     */
    void openArchive( FileItem item, String path )
    {
        openArchive( 0, item, path, null );
    }


    /**
     * The picker result comes back under the same request code, where onActivityResult reloads the
     * home folder and navigates there.
     */
    private void openHomePicker( String homePath )
    {
        Intent intent = new Intent( this, SetFolderListActivity.class );
        intent.putExtra( "EXTRA_HOME_PATH", homePath );
        startActivityForResult( intent, 12012616 );
    }


    /**
     * Adds path to the bookmark table and to bookmarkSet, then refreshes the bookmark icon for
     * bookmarkPath, the folder currently shown. The stored name is the last path segment, so
     * "/mnt/sdcard/Music" is saved as "Music".
     */
    void addBookmark( final String path, final String bookmarkPath )
    {        
        if ( bookmarkSet != null )
        {
            // At most 30 bookmarks are kept: with 30 already stored the 31st is refused with a
            // toast and nothing is written.
            if ( bookmarkSet.size( ) >= 30 )
            {
                showToast( getString( R.string.toast_message_max_bookmark, Integer.valueOf( 30 ) ), Toast.LENGTH_SHORT );
            }
            else
            {
                String bookmarkName = new File( path ).getName( );
                ContentValues content = new ContentValues( );
                
                content.put( "NAME"   , bookmarkName );
                content.put( "PATH"   , path         );
                content.put( "CREATED", Long.valueOf( System.currentTimeMillis( ) ) );
                
                getContentResolver( ).insert( bookmarksUri, content );                
                bookmarkSet.put( path, path );

                updateBookmarkButton( bookmarkPath );

                showToast( getString( R.string.toast_message_add_bookmark ), Toast.LENGTH_SHORT );
            }
        }
        else
        {
            showToast( getString( R.string.toast_message_bookmark_db ), Toast.LENGTH_SHORT );
        }
    }


    /**
     * Static type test used by classes outside this activity that only hold a FileItem.
     */
    static boolean isDeviceStorageItem( FileItem item )
    {
        return item instanceof DeviceStorageItem;
    }


    /**
     * Depth-first search that stops at the first hidden entry, so a folder tree with a ".git"
     * folder anywhere inside returns true without visiting the rest.
     */
    private boolean hasHiddenFile( File file )
    {
        if ( file.isHidden( ) )
        {
            return true;
        }

        if ( file.isDirectory( ) )
        {
            String[] names = file.list( );
            // A folder whose listing fails (null) is taken as holding no hidden entry.
            if ( names == null ) names = new String[0];
            for ( String name : names )
            {
                if ( hasHiddenFile( new File( file, name ) ) )
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Checks each selected item's whole tree; a null or empty list gives false, so no hidden-file
     * dialog is shown.
     */
    private boolean containsHiddenItem( ArrayList list )
    {
        if ( list != null && list.size( ) > 0 )
        {
            for ( Object object : list )
            {
                FileItem item = (FileItem) object;
                if ( hasHiddenFile( new File( item.parentPath, item.name ) ) )
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Acts on a tapped row by its type: the up row returns to the storage list, storage rows open
     * their root, the bookmark row opens the bookmark screen, the parent row goes up one level,
     * folders are entered, archives show the archive menu, package files open the package screen
     * and anything else is handed to another app.
     */
    void openItem( int index )
    {
        FileItem item = entries.get( index );

        if ( item instanceof UpFolderItem )
        {
            goHome( );
        }
        else if ( ( item instanceof DeviceStorageItem ) || ( item instanceof ExternalStorageItem ) )
        {
            openPath( item.getPath( ) );
        }
        else if ( item instanceof BookmarkFolderItem )
        {
            openBookmarks( );
        }
        else if ( item instanceof ParentLinkItem )
        {
            goUp( );
        }
        else if ( item.isDirectory( ) )
        {
            // 접근 가능한 경우만 폴더 접근하도록 조치
            if ( item.isAccessible( ) )
            {
                // Appending the name and pushing the new path keeps pathHistory one level deeper,
                // so back or the parent row returns here.
                currentPath += "/" + item.name;
                pathHistory.push( currentPath );
                firstVisible = 0;
                updateBookmarkButton( currentPath );

                // Entering a folder takes effect only through this rebuild; the fields above are
                // just state.
                reloadDirectory( );
            }
            else
            {
                showToast( getString( R.string.toast_message_access_deny ), Toast.LENGTH_SHORT );
            }
        }
        else if ( isArchiveExtension( item.extension ) )
        {
            // Both indexes are stored because the archive menu dialog 110 and the later extraction
            // read the row from them.
            selectedPosition    = index;
            selectedIndex      = index;
            showDialog( 110 );
        }
        else if ( isApkExtension( item.extension ) )
        {
            String path = currentPath;
            String filename = item.name;

            Intent intent = new Intent( this, PackageManagerActivity.class );
            intent.putExtra( "data_apk_filename", path + "/" + filename );
            startActivity( intent );
        }
        else
        {
            String extension = item.extension;
            // The extension is looked up as stored in the item; an unknown one gives null and is
            // handled as not audio.
            String mimeType = MimeTypeMap.getSingleton( ).getMimeTypeFromExtension( extension );
            boolean audio;

            if ( mimeType != null && mimeType.toLowerCase( ).startsWith( "audio" ) )
            {
                extension.compareToIgnoreCase( "dcf" );
                audio = true;
            }
            else
            {
                audio = false;
            }

            if ( audio )
            {
                try
                {
                    Intent intent = ( (LocalFileItem) item ).createOpenIntent( );
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                    startActivityForResult( intent, 100 );
                }
                catch ( Exception error )
                {
                    showDialog( 180 );
                }
            }
            else
            {
                // Images first go through findOrInsertMediaUri; its returned URI is not used in
                // this path.
                if ( isImageExtension( item.extension ) )
                {
                    findOrInsertMediaUri( item );
                }

                // Request code 100 lets onActivityResult remove a temporary file when the viewer
                // returns; any failure, including no app for the type, shows dialog 180.
                try
                {
                    Intent intent = ( (LocalFileItem) item ).createOpenIntent( );
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                    startActivityForResult( intent, 100 );
                }
                catch ( Exception error )
                {
                    showDialog( 180 );
                }
            }
        }
    }


    /**
     * Renames the first selected entry inside currentPath to target. Checks run in this order,
     * each with its own message: missing target, unwritable folder, unwritable source, then
     * renameTo itself returning false. Success only marks the shared state as changed; the list is
     * not rebuilt here.
     */
    void renameFile( File target ) throws IOException
    {
        File source = new File( currentPath + "/" + selectedItems.get( 0 ).name );

        if ( target == null )
        {
            throw new IOException( "Rename : Error #2!" );
        }
        if ( !new File( currentPath ).canWrite( ) )
        {
            throw new IOException( "Rename : Permission denied #4!" );
        }
        if ( !source.canWrite( ) )
        {
            throw new IOException( "Rename : Permission denied #3!" );
        }
        if ( !source.renameTo( target ) )
        {
            throw new IOException( "Rename : Error #3!" );
        }
        state.changed = true;
    }


    // 이름이 일치하는 항목으로 스크롤
    void scrollToName( String name )
    {
        // Searches rows in order and stops at the first name equal ignoring case; storing the row
        // in pathHistory makes later rebuilds restore the same position. Null or empty names do
        // nothing.
        if ( name != null && name.length( ) > 0 )
        {
            int count = listView.getCount( );
            for ( int i = 0; i < count; i++ )
            {
                if ( entries.get( i ).name.compareToIgnoreCase( name ) == 0 )
                {
                    pathHistory.setTopPosition( i );
                    scrollToRow( pathHistory.getTopPosition( ) );
                    return;
                }
            }
        }
    }

    
    /**
     * Deletes every table row whose path matches ignoring case, while bookmarkSet drops only the
     * exact key, so the two can differ when paths vary only in case.
     */
    void removeBookmark( final String path, final String bookmarkPath )
    {
        if ( bookmarkSet != null )
        {
            // Single quotes in the path are doubled for the SQL literal: "it's files" becomes
            // 'it''s files'.
            String where = "PATH = '" + path.replace( "'", "''" ) + "' COLLATE NOCASE" ;

            getContentResolver( ).delete( bookmarksUri, where, null );
            bookmarkSet.remove( path );

            updateBookmarkButton( bookmarkPath );
            showToast( getString( R.string.toast_message_del_bookmark ), Toast.LENGTH_SHORT );
        }        
        else
        {
            showToast( getString( R.string.toast_message_bookmark_db ), Toast.LENGTH_SHORT );
        }
    }
    
    
    /**
     * Opens targetPath with a history built from storageRoot down to it, so back walks up one
     * folder at a time. With root "/mnt/sdcard" and target "/mnt/sdcard/DCIM/Camera" the history
     * becomes root, root/DCIM, root/DCIM/Camera. assignHome is true only for the startup home
     * path; then a target outside the allowed trees sends the user to the home picker. A missing
     * or empty target falls back to openPath, which shows the storage list.
     */
    private void navigateTo( String targetPath, boolean assignHome )
    {
        // Existence is checked first, so a stale bookmark or search result never reaches the
        // history code.
        if ( targetPath != null && targetPath.length( ) > 0 && new File( targetPath ).exists( ) )
        {
            pathHistory.clear( );
            browseMode = 1;
            pathHistory.push( storageRoot );

            int storageEnd = storageRoot.length( );
            int targetEnd  = targetPath.length( );

            try
            {
                boolean ok;

                // A target counts as allowed when it starts with storageRoot, or, failing that,
                // with one of the paths in state.mountPoints; all comparisons ignore case.
                if ( targetPath.length( ) != 0 && !targetPath.toLowerCase( ).startsWith( storageRoot.toLowerCase( ) ) )
                {
                    ok = false ;
                    
                    Iterator iterator = state.mountPoints.iterator( );
                    while ( iterator.hasNext( ) )
                    {
                        String str = ( (String) iterator.next( ) ).toLowerCase( );
                        if ( targetPath.toLowerCase( ).startsWith( str ) )
                        {
                            ok = true ;
                            break ;
                        }
                    }
                }
                else
                {
                    ok = true ;
                }

                // Throwing here jumps to the catch block, which opens the home picker instead of
                // the folder.
                if ( !ok && assignHome )
                {
                    throw ( new Exception( "home" ) ) ;
                }

                // Only the part after the root's length is split on "/", and empty tokens from
                // doubled slashes are skipped.
                if ( targetEnd >= storageEnd )
                {
                    String target = targetPath.substring( storageEnd, targetEnd );
                    StringTokenizer tokenizer = new StringTokenizer( target, "/" );

                    while ( tokenizer.hasMoreTokens( ) )
                    {
                        String token = tokenizer.nextToken( );
                        
                        if ( token != null && token.length( ) > 0 )
                        {
                            // The first pushed entry is always storageRoot, so the top of the
                            // stack is the base for each next level.
                            String nextName = "/" ;
                            
                            if ( pathHistory.size( ) > 0 )
                            {
                                nextName = pathHistory.getTopPath( ) + "/";
                            }
                            
                            nextName += token;
                            pathHistory.push( nextName );

                            if ( !ok )
                            {
                                showToast( getString( R.string.toast_message_path_not_found ), Toast.LENGTH_SHORT );
                            }
                        }
                    }
                }
                else
                {
                    if ( assignHome )
                    {
                        throw ( new Exception( "home" ) ) ;
                    }
                    if ( !ok )
                    {
                        showToast( getString( R.string.toast_message_path_not_found ), Toast.LENGTH_SHORT );
                    }
                }

                // currentPath is set to the exact target string, which may differ in case from the
                // history entries built above.
                currentPath = targetPath ;
                updateBookmarkButton( currentPath );
            }
            catch ( Exception error )
            {
                // Any failure resets to the storage list with an empty history and hidden bookmark
                // icon; the rebuild below still runs, so the list always matches the reset state.
                if ( assignHome )
                {
                    showToast( getString( R.string.toast_message_home_not_found ), Toast.LENGTH_SHORT );
                    openHomePicker( targetPath );        	
                    browseMode     = 0;
                    currentPath    = "";
                    bookmarkLayout.setVisibility( View.GONE );
                    pathHistory.clear( );
                }
                else
                {
                    showToast( getString( R.string.toast_message_path_not_found ), Toast.LENGTH_SHORT );
                    browseMode     = 0;
                    currentPath    = "";
                    bookmarkLayout.setVisibility( View.GONE );
                    pathHistory.clear( );
                }
            }

            reloadDirectory( );
        }
        else
        {
            openPath( "" );
        }
    }


    /**
     * Leaves the multi-select state: clears pendingAction, every item flag and every row check,
     * hides the check-all strip and buttons, and brings back the context menu. With refresh true
     * the list is also rebuilt.
     */
    private void resetSelection( boolean refresh )
    {
        // Before onCreate has found the list view this does nothing, not even clearing
        // pendingAction.
        if ( listView != null )
        {
            pendingAction = 0;
            multiSelectMode = false;

            for ( int i = 0; i < entries.size( ); i++ )
            {
                entries.get( i ).setSelected( false );
            }

            int count = listView.getCount( );
            for ( int position = listView.getHeaderViewsCount( ); position < count; position++ )
            {
                setRowChecked( position, false );
            }

            checkAllBox.setChecked( false );
            multiDoneButton.setEnabled( false );
            // Outside multi-select, taps must not toggle checks; startMultiSelect switches back to
            // multiple choice before entering multi-select.
            listView.setChoiceMode( ListView.CHOICE_MODE_NONE );
            checkAllLayout.setVisibility( View.GONE );
            multiButtonLayout.setVisibility( View.GONE );
            // Undoes the unregister done by enterMultiSelectMode.
            registerItemContextMenu( );

            if ( refresh )
            {
                listView.invalidate( );
                reloadDirectory( );
            }
        }
    }


    /**
     * Static type test for callers outside this activity.
     */
    static boolean isExternalStorageItem( FileItem item )
    {
        return item instanceof ExternalStorageItem;
    }
    
    
    /**
     * Positions the list so the given row is at the top.
     */
    private void scrollToRow( int row )
    {
        listView.setSelection( row );
    }


    void showToast( String text )
    {
        showToast( text, Toast.LENGTH_SHORT );
    }

    
    /**
     * Replaces the clipboard with the current selection; true marks the items for moving, false
     * for copying. The selection list is then emptied so only the clipboard holds the items.
     */
    void cutOrCopyToClipboard( boolean cutCopy )
    {
        clipboard.clear( );
        clipboard.setCutMode( cutCopy );
        if ( selectedItems.size( ) > 0 )
            clipboard.addItems( selectedItems );
        
        selectedItems.clear( );
        notifyAdapterChanged( );
    }


    static boolean isParentLinkItem( FileItem item )
    {
        return item instanceof ParentLinkItem;
    }


    /**
     * Gives a free archive name in currentPath, with the counter placed before the extension.
     */
    String uniqueCopyName( String name )
    {
        return uniqueFileName( name, true );
    }


    /**
     * Called again after multi-select so long press brings back the menu.
     */
    private void registerItemContextMenu( )
    {
        registerForContextMenu( listView );
    }


    /**
     * Static type test for callers outside this activity.
     */
    static boolean isLocalFileItem( FileItem item )
    {
        return item instanceof LocalFileItem;
    }


    /**
     * Shows the strip and sets its text; must run on the UI thread, which is why other threads use
     * showTitleInfoIfHidden.
     */
    void showTitleInfo( String text )
    {
        titleInfoLayout.setVisibility( View.VISIBLE );
        titleInfoText.setText( text );
    }


    /**
     * Opens targetPath as the only history entry, so one goUp leaves the stack empty and returns
     * to the storage list. An empty or null path goes straight to the storage list.
     */
    private void openPath( String targetPath )
    {
        if ( ( targetPath != null ) && ( targetPath.length( ) > 0 ) )
        {
            browseMode     = 1;
            currentPath    = targetPath;
            pathHistory.clear( );
            pathHistory.push( currentPath );
            updateBookmarkButton( currentPath );
            reloadDirectory( );
        }
        else
        {
            goHome( );
        }
    }
    
    
    /**
     * Shows the strip with exactly one of the two bookmark icons, filled when path is bookmarked.
     */
    private void updateBookmarkButton( String path )
    {
        bookmarkLayout.setVisibility( View.VISIBLE );
        
        if ( isBookmarked( path ) )
        {
            bookmarkEmptyIcon.setVisibility( View.GONE );
            bookmarkFilledIcon.setVisibility( View.VISIBLE );
        }
        else
        {
            bookmarkEmptyIcon.setVisibility( View.VISIBLE );
            bookmarkFilledIcon.setVisibility( View.GONE );
        }
    }


    /**
     * Replaces the shared storage volume list and extra path list with fresh results from a new
     * finder; called at creation and when storage changes.
     */
    private static void loadStorageVolumes( )
    {
        state.storageVolumes.clear( );
        state.mountPoints.clear( );
        state.storageVolumes = null;
        state.mountPoints = null;
        StorageVolumeFinder finder = new StorageVolumeFinder( );
        state.storageVolumes = finder.listVolumes( );
        state.mountPoints = finder.getMountPoints( );
    }

    
    /**
     * Exact, case-sensitive match against stored paths; false whenever the bookmark table could
     * not be read.
     */
    final boolean isBookmarked( String path ) 
    {
        return bookmarkSet != null ? bookmarkSet.containsValue( path ) : false;
    }

    
    /**
     * Posts a list refresh to the UI thread so worker threads can request it; synchronized so
     * concurrent callers post one at a time.
     */
    final synchronized void notifyDataChangedOnUi( )
    {
        runOnUiThread( new FileListRefreshRunnable( this ) );
    }


    /**
     * Frees previews outside a window around the visible rows and starts a thread to load the rows
     * inside it. The window runs from firstVisible minus 3 to firstVisible plus visibleCount plus
     * 3, clamped to the list: with firstVisible 10 and visibleCount 30 it covers rows 7 to 43, and
     * with only 20 entries it ends at 20.
     */
    final void loadVisibleThumbnails( )
    {
        int start = firstVisible - 3 ;
        int max   = visibleCount + start + 6 ;
        int count = entries.size( );
        
        if ( start < 0 ) start = 0;
        
        if ( max > count ) max = count;

        thumbnailLoading = false;
        workerThread = null;
        
        hideTitleInfoOnUiThread( );

        if ( state.isThumbnailEnabled( ) )
        {
            for ( int i = 0; i < count; ++i )
            {
                FileItem item = entries.get( i );
                
                // The test is i > max, so the row at index max keeps its preview.
                if ( ( i < start || i > max ) && ( item instanceof LocalFileItem ) ) 
                {
                    ( (LocalFileItem) item ).releasePreview( );
                }
            }
    
            // No thread starts when thumbnails are disabled, and then previews outside the window
            // are also kept.
            workerThread = new Thread( new FileListThumbnailRunnable( this, start, max ) );
            thumbnailLoading = true;
            workerThread.start( );
        }
    }
    
    
    /**
     * Posts hiding the title info to the UI thread, so it may be called from any thread.
     */
    final void hideTitleInfoOnUiThread( )
    {
        runOnUiThread( new TitleInfoHideRunnable( this ) );
    }


    /**
     * Switches to the storage list with an empty history and rebuilds it.
     */
    private void goHome( )
    {
        browseMode     = 0;
        currentPath    = "";
        pathHistory.clear( );
        reloadDirectory( );
        bookmarkLayout.setVisibility( View.GONE );
    }


    /**
     * Request code 7 makes onActivityResult reload bookmarks whether or not a folder was chosen.
     */
    private void openBookmarks( )
    {
        Intent intent = new Intent( this, BookmarksListActivity.class );
        startActivityForResult( intent, 7 );
    }


    /**
     * Moves one level up by popping currentPath and taking the new top. A non-empty new path must
     * still exist and be readable. On any failure the storage list is shown instead, and the
     * rebuild in finally runs on every path.
     */
    private void goUp( )
    {
        try
        {
            // An ArrayIndexOutOfBoundsException from the history calls is handled below as leaving
            // the folder tree without a toast.
            pathHistory.pop( );
            currentPath = pathHistory.getTopPath( );            
            
            // An empty top path skips the file checks.
            if ( !currentPath.equalsIgnoreCase( "" ) )
            {
                File file = new File( currentPath );

                if ( !file.exists( ) )
                {
                    throw new Exception( "not exist" );
                }
                if ( !file.canRead( ) )
                {
                    throw new Exception( "cannot read" );
                }
            }

            updateBookmarkButton( currentPath );
        }
        catch ( ArrayIndexOutOfBoundsException error )
        {
            browseMode     = 0;
            currentPath    = "";
            bookmarkLayout.setVisibility( View.GONE );
            pathHistory.clear( );
        }
        catch ( Exception exception )
        {
            showToast( getString( R.string.toast_message_path_not_found ), Toast.LENGTH_SHORT );
            browseMode     = 0;
            currentPath    = "";
            bookmarkLayout.setVisibility( View.GONE );
            pathHistory.clear( );
        }
        finally
        {
            // Rebuilding here covers both the success and the reset paths.
            reloadDirectory( );
        }
    }


    /**
     * Lists the clipboard item names in dialog 170 and lets a tap on one be handled by
     * ClipboardItemClickListener; an empty clipboard leaves the dialog's list as it was.
     */
    private void fillClipboardDialog( )
    {
        int count = clipboard.size( );
        if ( count > 0 )
        {
            ArrayList names = new ArrayList( );
            for ( int i = 0; i < count; i++ )
            {
                names.add( clipboard.getItem( i ).name );
            }
            ListView view = (ListView) clipboardDialogView.findViewById( R.id.listview_dialog_clipboard );
            view.setAdapter( new ArrayAdapter( this, android.R.layout.simple_list_item_1, names ) );
            view.setOnItemClickListener( new ClipboardItemClickListener( this ) );    
        }
    }


    // 체크 상태를 항목에 반영하고 전체선택/완료 버튼 상태 갱신
    final void syncCheckedItems( )
    {
        // Copies each row's check state into its item, counts checked rows and sets the check-all
        // box and done button. The parent row and inaccessible rows are skipped, so they never
        // block "all checked": with 3 eligible rows and 2 checked, the box is off and done is on.
        int count = listView.getCount( );
        int checkedCount = 0;
        boolean allChecked = true;

        for ( int position = listView.getHeaderViewsCount( ); position < count; position++ )
        {
            FileItem item = entries.get( position );

            // Rows are read from entries at the list position itself.
            if ( !( item instanceof ParentLinkItem ) && item.isAccessible( ) )
            {
                boolean checked = listView.isItemChecked( position );
                item.setSelected( checked );

                if ( !checked )
                {
                    allChecked = false;
                }
                else
                {
                    checkedCount++;
                }
            }
        }

        // With no eligible rows allChecked stays true, so the box shows checked while done stays
        // disabled.
        checkAllBox.setChecked( allChecked );
        multiDoneButton.setEnabled( checkedCount > 0 );
    }


    /**
     * Deleting and nulling together means a second call does nothing.
     */
    private void deleteTempFile( )
    {
        if ( tempFile != null )
        {
            tempFile.delete( );
            tempFile = null;
        }
    }

    
    /**
     * Used when an options menu action needs a choice: it enables multiple choice and enters
     * multi-select without rebuilding the list, or cancels with a toast when the folder has
     * nothing to choose.
     */
    private void startMultiSelect( )
    {
        if ( !isSdCardMounted( ) )
        {
            // SDCARD 미장착시 처리
            String externalStorage = Environment.getExternalStorageState( );
            
            noSdcardText.setVisibility( View.VISIBLE );
            listView.setVisibility( View.GONE );
            emptyText.setVisibility( View.GONE );
            
            // MEDIA_SHARED means the card is mounted and shared over USB, which gets its own
            // message instead of the no-card text.
            if ( externalStorage.equals( Environment.MEDIA_SHARED ) )
                noSdcardText.setText( R.string.shared_sdcard );
            else
                noSdcardText.setText( R.string.no_sdcard_insert );
        }
        else
        {
            listView.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
            noSdcardText.setVisibility( View.GONE );

            // Nothing happens here when pendingAction is 0 apart from showing the list.
            if ( pendingAction != 0 )
            {
                if ( folderEmpty == false )
                {
                    enterMultiSelectMode( );
                }
                else
                {
                    resetSelection( false );
                    showToast( getString( R.string.toast_message_empty_folder ), Toast.LENGTH_SHORT );
                }
            }

            listView.setVisibility( View.VISIBLE );
            emptyText.setVisibility( View.GONE );
        }
    }


    /**
     * Leaves multi-select without rebuilding the list.
     */
    void cancelSelection( )
    {
        resetSelection( false );
    }
    
    
    /**
     * Shows the check-all strip and action buttons and sets the done label for the operation.
     * Codes other than 1, 10, 11 and 13 keep whatever label the button already had.
     */
    private void enterMultiSelectMode( )
    {
        checkAllLayout.setVisibility( View.VISIBLE );
        multiButtonLayout.setVisibility( View.VISIBLE );
        
        multiSelectMode  = true; 

        switch ( pendingAction )
        {
            case 1:
                multiDoneButton.setText( R.string.file_compress );
                break;

            case 10:
                multiDoneButton.setText( R.string.edit_copy );
                break;

            case 11:
                multiDoneButton.setText( R.string.edit_cut );
                break;

            case 13:
                multiDoneButton.setText( R.string.edit_delete );
                break;

            default:
                break;
        }

        selectedItems.clear( );        
        // Long press is turned off so a held row toggles its check instead of opening the menu.
        unregisterForContextMenu( listView );
    }


    /**
     * Collects the chosen rows, skipping the parent row and inaccessible rows, then runs the step
     * for pendingAction. Cases that open a dialog still reset the selection at the end, but
     * selectedItems stays filled for the dialog to use later; only copy and cut reset themselves
     * and return early.
     */
    final void performMultiAction( )
    {
        // Starting empty means the context menu path, which marks just the long-pressed row,
        // yields a one-item selection unless other rows are still marked.
        selectedItems.clear( );
        
        int count = listView.getCount( );
        for ( int i = 0; i < count; i++ )
        {
            FileItem entry = entries.get( i );

            if ( entry.isSelected( ) && !( entry instanceof ParentLinkItem ) && entry.isAccessible( ) )
            {
                selectedItems.add( entry );
            }
        }

        switch ( pendingAction )
        {
            case 1 :   // 압축
                pendingDialogAction = 0 ;

                // Hidden items inside the selection need confirmation when hidden files are
                // filtered; pendingDialogAction tells dialog 140 which operation to resume.
                if ( state.isHideHiddenFiles( ) && containsHiddenItem( selectedItems ) )
                {
                    pendingDialogAction = 1;
                    showDialog( 140 );
                    break;
                }
                startCompress( );
                break;

            case 2 :   // 압축 해제
            {
                // The extraction itself later uses selectedIndex, not this name.
                if ( selectedItems.size( ) == 1 )
                {
                    if ( extractSourceName != null ) extractSourceName = null;
                    extractSourceName = selectedItems.get( 0 ).name;
                }

                if ( extractFolderName != null ) extractFolderName = null;
                if ( password != null ) password = null;
                if ( extractDialog != null ) extractDialog = null;

                extractDialog = new ExtractDialog( this, this,
                                                         getString( R.string.dlg_extract_title   ),
                                                         getString( R.string.dlg_extract_message ),
                                                         getString( R.string.dlg_extract_ok      ),
                                                         getString( R.string.dlg_extract_cancel  ) );
                String fileName = selectedItems.get( 0 ).name;
                // The default folder name drops the last extension: "backup.zip" proposes
                // "backup".
                String text = fileName.substring( 0, fileName.lastIndexOf( '.' ) );
                extractDialog.showWithText( text );
                break;
            }

            case 3 :   // 새폴더
            {
                if ( createFolderDialog != null ) createFolderDialog = null;
                createFolderDialog = new CreateFolderDialog( this, this, 
                                                             getString( R.string.dlg_create_folder_title    ), 
                                                             getString( R.string.dlg_create_folder_message  ), 
                                                             getString( R.string.dlg_create_folder_ok       ), 
                                                             getString( R.string.dlg_create_folder_cancel   ) );

                // The proposed default name is made unique in currentPath so the dialog starts
                // with a name that does not yet exist.
                String text = uniqueFileName( getString( R.string.dlg_create_folder_default_name ), false );
                createFolderDialog.showWithText( text );
                break;
            }

            case 4 :   // 보내기
            {
                // Only the first item's type and media URI are used, and the chooser opens only
                // when exactly one item was selected and a URI was found.
                int size = selectedItems.size( );
                if ( size > 0 )
                {
                    String mimeType = selectedItems.get( 0 ).getMimeType( );
                    Uri uri = findOrInsertMediaUri( selectedItems.get( 0 ) );
                    selectedItems.clear( );

                    if ( uri != null && size == 1 )
                    {
                        Intent intent = new Intent( Intent.ACTION_SEND );
                        intent.addCategory( Intent.CATEGORY_DEFAULT );
                        intent.setType( mimeType );
                        intent.putExtra( Intent.EXTRA_STREAM, uri );
                        startActivity( Intent.createChooser( intent, getString( R.string.file_sendto ) ) );
                    }
                }
                break;
            }

            case 6 :
                if ( selectedItems.size( ) == 1 )
                {
                    String fileName = currentPath + "/" + selectedItems.get( 0 ).name;

                    try
                    {
                        Intent sendIntent = new Intent( Intent.ACTION_SEND );
                        sendIntent.addCategory( Intent.CATEGORY_DEFAULT );
                        sendIntent.putExtra( "exit_on_sent", true );
                        sendIntent.putExtra( "subject",      "TEST MMS" );
                        sendIntent.putExtra( "sms_body",     "MMS TEST!!." );
                        sendIntent.putExtra( Intent.EXTRA_STREAM, MediaStore.Images.Media.insertImage( getContentResolver( ),
                                                                                                       fileName, "name", "discription" ) );
                        sendIntent.setType( "image/*" );
                        startActivity( sendIntent );
                    }
                    catch ( FileNotFoundException fe )
                    {
                        fe.printStackTrace( );
                    }
                }
                break;

            // Shows the properties of the row at selectedIndex.
            case 7 :
            case 37 :
                showDialog( 150 );
                break;

            // With hidden items, the clipboard stays unchanged until dialog 140 is confirmed;
            // either way the selection is reset and the shared reset below is skipped.
            case 10 :   // 복사
                pendingDialogAction = 0 ;
                
                if ( state.isHideHiddenFiles( ) && containsHiddenItem( selectedItems ) )
                {
                    pendingDialogAction = 10;
                    showDialog( 140 );
                }
                else
                {
                    cutOrCopyToClipboard( false );
                }
                resetSelection( false );
                return;

            case 11 :   // 이동
                pendingDialogAction = 0 ;
                
                if ( state.isHideHiddenFiles( ) && containsHiddenItem( selectedItems ) )
                {
                    pendingDialogAction = 11;
                    showDialog( 140 );
                }
                else
                {
                    cutOrCopyToClipboard( true );
                }
                resetSelection( false );
                return;

            case 12 :   // 붙여넣기
                // Pasting runs only when the first clipboard item carries this fixed marker value
                // in owner; otherwise the case does nothing.
                if ( clipboard.getItem( 0 ).owner.equals( "local_user:com.nortatec.ziplorer" ) )
                {
                    pasteClipboard( );
                }
                break;

            // Dialog 106 confirms a delete that includes hidden items and dialog 105 a plain
            // delete.
            case 13 :   // 삭제
                if ( state.isHideHiddenFiles( ) && containsHiddenItem( selectedItems ) )
                {
                    showDialog( 106 );
                    break;
                }
                showDialog( 105 );
                break;

            case 14 :   // 이름변경
            {
                if ( renameDialog != null ) renameDialog = null;

                // Rename acts on the row at selectedIndex, and the dialog is told whether it is a
                // folder as 1 or 0.
                FileItem item     = entries.get( selectedIndex );
                int      isFolder = item.isDirectory( ) ? 1 : 0;

                renameDialog = new RenameDialog( this, this, 
                                                 getString( R.string.dlg_rename_title    ), 
                                                 getString( R.string.dlg_rename_message  ), 
                                                 getString( R.string.dlg_rename_ok       ), 
                                                 getString( R.string.dlg_rename_cancel   ),
                                                 isFolder );
                String text = item.name;
                renameDialog.showWithText( text );
                break;
            }

            default :
                break;
        }
    
        resetSelection( false );
    }

    
    /**
     * Prepares and shows the archive name dialog. A single selected empty folder is refused with
     * dialog 193. The default name comes from the current folder when no single item is set, from
     * the folder name for a folder, or from the file name without its extension, and is then made
     * unique.
     */
    final void startCompress( )
    {
        if ( selectedItems.size( ) == 1 )
        {
            LocalFileItem item2 = (LocalFileItem) selectedItems.get( 0 );

            if ( compressSourceName != null ) compressSourceName = null;

            compressSourceName = item2.name;

            // listFiles() counts hidden files too, so a folder holding only hidden files is not
            // treated as empty.
            if ( item2.isDirectory( ) && item2.getFile( ).listFiles( ).length <= 0 )
            {
                showDialog( 193 );
                return;
            }
        }

        if ( archiveName != null )
            archiveName = null;

        if ( password != null ) password = null;
        if ( compressDialog  != null ) compressDialog = null;

        compressDialog = new CompressDialog( this, this, 
                                             getString( R.string.dlg_compress_title    ), 
                                             getString( R.string.dlg_compress_message  ), 
                                             getString( R.string.dlg_compress_ok       ), 
                                             getString( R.string.dlg_compress_cancel   ) );

        String text;
        
        // With currentPath "/mnt/sdcard/Music" the default is "Music.zip"; a path without a slash
        // uses the whole path.
        if ( compressSourceName == null )
        {
            int pos = currentPath.lastIndexOf( "/" ) + 1 ;
            if ( pos > 0 )
                text = currentPath.substring( pos ) + ".zip";
            else
                text = currentPath + ".zip";
        }
        else if ( new File( currentPath + "/" + compressSourceName ).isDirectory( ) )
        {
            text = compressSourceName + ".zip";
        }
        else
        {
            int pos = compressSourceName.lastIndexOf( "." );
            if ( pos > 0 ) text = compressSourceName.substring( 0, pos ) + ".zip";
            else           text = compressSourceName + ".zip" ;
        }

        // If "report.zip" already exists the dialog proposes "report(1).zip"; a file such as
        // ".profile" keeps its name and becomes ".profile.zip".
        text = uniqueFileName( text, true );
        compressDialog.showWithText( text );	
    }

    
    /**
     * Opens the archive at selectedIndex with the configured charset. A password-protected archive
     * shows a toast and the password dialog and stops here; otherwise the extraction progress
     * dialog starts.
     */
    final void startExtract( )
    {
        String filename = entries.get( selectedIndex ).name;

        try
        {
            ZipExtractor extractor = new ZipExtractor( currentPath, filename, state.getZipEncoding( ) );

            // The password dialog takes over; extraction resumes only from its own listener.
            if ( extractor.isPasswordProtected( ) )
            {
                showToast( getString( R.string.toast_message_exist_password ), Toast.LENGTH_SHORT );
                
                if ( password != null ) password = null;
                if ( passwordDialog  != null ) passwordDialog = null;
                
                passwordDialog = new PasswordDialog( this, this, 
                                                     getString( R.string.dlg_extract_password_title    ), 
                                                     getString( R.string.dlg_extract_password_message  ), 
                                                     getString( R.string.dlg_extract_password_ok       ), 
                                                     getString( R.string.dlg_extract_password_cancel   ) );
    
                passwordDialog.showWithText( "" );
                return;
            }
        }
        catch ( Exception e )
        {
            reloadDirectory( );
            showToast( getString( R.string.toast_message_extract ), Toast.LENGTH_SHORT );
            return;
        }

        // Reached only when the archive opened and needs no password.
        startExtractTask( );
    }

    
    /**
     * Safe to call while no adapter is bound, as during a rebuild.
     */
    final void notifyAdapterChanged( )
    {
        if ( adapter != null )
            adapter.notifyDataSetChanged( );
    }


    /**
     * Pastes the clipboard into currentPath. Pasting into another folder checks that no folder is
     * pasted into itself or below itself, then asks before overwriting any existing name. In the
     * source folder itself, cut items are refused and copies proceed with no overwrite check.
     */
    private void pasteClipboard( )
    {
        if ( clipboard != null && clipboard.size( ) > 0 )
        {
            // The first item's parent folder stands for the whole clipboard; null means the items
            // have no local folder and cannot be pasted.
            String sourceFolder = clipboard.getItem( 0 ).parentPath;

            if ( sourceFolder == null )
            {
                showToast( getString( R.string.toast_message_paste_folder ), Toast.LENGTH_SHORT );
                return;
            }

            // The comparison ignores case, so "/mnt/sdcard/A" and "/mnt/sdcard/a" count as the
            // same folder.
            if ( currentPath.compareToIgnoreCase( sourceFolder ) != 0 )
            {
                // 복사할 폴더 자신이나 그 하위 폴더에는 붙여넣을 수 없음
                for ( Object object : clipboard.getItems( ) )
                {
                    FileItem sourceItem = (FileItem) object;
                    String sourcePath = sourceItem.getPath( );

                    // The trailing slashes stop false prefix matches: copying "/a/b" into "/a/b/c"
                    // is refused because "/a/b/c/" starts with "/a/b/", but pasting into "/a/bc"
                    // is allowed.
                    if ( sourceItem.isDirectory( ) && ( ( sourcePath.compareToIgnoreCase( currentPath ) == 0 ) || ( new String( currentPath + "/" ) ).startsWith( sourcePath + "/" ) ) )
                    {
                        showDialog( 190 );
                        return;
                    }
                }

                pasteNeedsConfirm = true;

                for ( Object object : clipboard.getItems( ) )
                {
                    FileItem sourceItem = (FileItem) object;

                    // The first name that already exists stops the loop and dialog 130 asks about
                    // overwriting; only when none exist does the paste start at once.
                    if ( ( new File( currentPath + "/" + sourceItem.name ) ).exists( ) )
                    {
                        showDialog( 130 );
                        return;
                    }
                }

                startPasteTask( );
                return;
            }

            // 동일 위치 잘라붙여넣기 안됨
            if ( clipboard.isCutMode( ) )
            {
                // Moving items into the folder they already sit in is refused with dialog 191.
                showDialog( 191 );
            }
            else
            {
                pasteNeedsConfirm = false;
                startPasteTask( );
            }
        }
        else
        {
            showToast( getString( R.string.toast_message_paste_folder ), Toast.LENGTH_SHORT );
        }
    }


    /**
     * Reads visibility on the calling thread but shows the strip through a posted runnable, so
     * worker threads can call it.
     */
    void showTitleInfoIfHidden( )
    {
        if ( titleInfoLayout.getVisibility( ) != View.VISIBLE )
        {
            runOnUiThread( new TitleInfoShowRunnable( this ) );
        }
    }
    
    
    /**
     * Builds and shows the extraction progress dialog; extractFolderName and password must be set
     * before this call.
     */
    final void startExtractTask( )
    {
        ExtractProgressDialog extractProgress = new ExtractProgressDialog( this, this,
                                                                           getString( R.string.dlg_progress_extract_title ),
                                                                           getString( R.string.dlg_progress_extract_caching ),
                                                                           getString( R.string.dlg_progress_extract_ready ) );
        extractProgress.showProgress( );
    }


    /**
     * Uses each index both as list position and as entries index, skipping the parent row and
     * inaccessible rows, then refreshes the check-all box and done button.
     */
    public final void selectAll( boolean checked )
    {
        int count = listView.getCount( );
        for ( int i = 0; i < count; i++ )
        {
            FileItem item = entries.get( i );

            if ( !( item instanceof ParentLinkItem ) && item.isAccessible( ) )
            {
                setRowChecked( i, checked );
                item.setSelected( checked );
            }
        }
        syncCheckedItems( );
    }


    /**
     * Storage changes reload the volume lists before rebuilding, so the storage list shows the new
     * volumes.
     */
    @Override
    public final void onStorageChanged( )
    {
        loadStorageVolumes( );
        reloadDirectory( );
    }


    // 현재 모드/경로에 맞게 목록을 다시 구성
    public final void reloadDirectory( )
    {
        // Rebuilds the whole list for the current mode and path. Without mounted storage only the
        // message is shown and nothing else changes. Otherwise the adapter is dropped and entries
        // cleared, the rows for the mode are added, a new adapter is bound by view mode, and
        // thumbnails, pending multi-select, scroll position and the path label are refreshed.
        if ( !isSdCardMounted( ) )
        {
            String externalStorage = Environment.getExternalStorageState( );
            
            noSdcardText.setVisibility( View.VISIBLE );
            listView.setVisibility( View.GONE );
            emptyText.setVisibility( View.GONE );
            
            if ( externalStorage.equals( Environment.MEDIA_SHARED ) )
                noSdcardText.setText( R.string.shared_sdcard );
            else
                noSdcardText.setText( R.string.no_sdcard_insert );
            return;
        }

        // Assumed empty until a real file or folder is added below.
        folderEmpty = true;
        adapter = null;
        listView.setAdapter( null );
        entries.clear( );
        noSdcardText.setVisibility( View.GONE );

        // In the storage list the root comes first, followed by each volume that is a sibling of
        // the root or of the root's parent.
        if ( browseMode == 0 )
        {
            File root = new File( storageRoot );
            DeviceStorageItem rootItem = new DeviceStorageItem( root );
            entries.add( rootItem );

            for ( int i = 0; i < state.storageVolumes.size( ); i++ )
            {
                File volume = new File( ( (StorageVolume) state.storageVolumes.get( i ) ).getPath( ) );

                // With root "/mnt/sdcard", a volume "/mnt/extSdCard" matches because both parents
                // are "/mnt"; a volume "/storage/x" matches only if the root's grandparent is
                // "/storage".
                if ( root.getParent( ).equalsIgnoreCase( volume.getParent( ) ) )
                {
                    entries.add( new ExternalStorageItem( volume ) );
                }
                else if ( new File( root.getParent( ) ).getParent( ).equalsIgnoreCase( volume.getParent( ) ) )
                {
                    entries.add( new ExternalStorageItem( volume ) );
                }
            }

            if ( state.getFileListView( ) == 0 )
            {
                adapter = new FileListAdapter( this, this, R.layout.filelist_item_detail, entries );
                listView.setAdapter( adapter );
                listView.setVisibility( View.VISIBLE );
            }
            else if ( state.getFileListView( ) == 1 )
            {
                adapter = new FileListAdapter( this, this, R.layout.filelist_item_simple, entries );
                listView.setAdapter( adapter );
                listView.setVisibility( View.VISIBLE );
            }
            emptyText.setVisibility( View.GONE );
        }
        else
        {
            // An empty history gets an up row when currentPath is the storage root or a sibling
            // volume root, so back leads to the storage list; any other folder, or any folder
            // reached with a history, gets a parent row.
            if ( pathHistory.getTopIndex( ) == -1 )
            {
                if ( currentPath.compareToIgnoreCase( storageRoot ) == 0 )
                {
                    entries.add( new UpFolderItem( ) );
                }
                else if ( state.storageVolumes.size( ) > 0 )
                {
                    File root = new File( storageRoot );
                    boolean isVolumeRoot = false;

                    for ( int i = 0; i < state.storageVolumes.size( ); i++ )
                    {
                        File volume = new File( ( (StorageVolume) state.storageVolumes.get( i ) ).getPath( ) );
                        // A volume counts only if it is a sibling of the root and is exactly the
                        // folder being shown, ignoring case.
                        if ( root.getParent( ).equalsIgnoreCase( volume.getParent( ) )
                             && currentPath.compareToIgnoreCase( volume.getPath( ) ) == 0 )
                        {
                            isVolumeRoot = true;
                        }
                    }

                    if ( isVolumeRoot )
                        entries.add( new UpFolderItem( ) );
                    else
                        entries.add( new ParentLinkItem( ) );
                }
                else
                {
                    entries.add( new ParentLinkItem( ) );
                }
            }
            else
            {
                entries.add( new ParentLinkItem( ) );
            }

            File folder = new File( currentPath );
            if ( !folder.exists( ) )
            {
                // A missing folder returns before any adapter is bound, so the list stays empty
                // and the path label keeps its old text.
                return;
            }

            int added = 0;
            File[] files;

            // An unreadable folder or a null listFiles() result leaves only the parent or up row,
            // and folderEmpty stays true.
            if ( folder.canRead( ) && ( files = folder.listFiles( ) ) != null && files.length > 0 )
            {
                for ( File file : files )
                {
                    FileItem item;

                    if ( file.isDirectory( ) )
                        item = new LocalFileItem( file, true );
                    else
                        item = new LocalFileItem( file, false );

                    // Hidden items are left out only when the setting asks for it, and they are
                    // then not counted in added.
                    if ( !state.isHideHiddenFiles( ) || !item.isHidden( ) )
                    {
                        entries.add( item );
                        added++;
                    }
                }
            }

            if ( added > 0 )
            {
                folderEmpty = false;
            }

            if ( entries.size( ) > 0 )
            {
                // The sort runs over the parent or up row too, so its place is decided by
                // FileComparator with the chosen mode, direction and folders-first flag.
                Collections.sort( entries, new FileComparator( state.getSortKey( ),
                                                               state.getSortOrder( ),
                                                               state.isFolderFirst( ) ) );
            }
        }

        if ( entries.size( ) > 0 )
        {
            if ( state.getFileListView( ) == 0 )
            {
                adapter = new FileListAdapter( this, this, R.layout.filelist_item_detail, entries );
                listView.setAdapter( adapter );
                listView.setVisibility( View.VISIBLE );
            }
            else if ( state.getFileListView( ) == 1 )
            {
                adapter = new FileListAdapter( this, this, R.layout.filelist_item_simple, entries );
                listView.setAdapter( adapter );
                listView.setVisibility( View.VISIBLE );
            }
            emptyText.setVisibility( View.GONE );

            // Assumes 30 visible rows until scrolling reports the real count, so the first
            // thumbnail window covers the top of the list.
            visibleCount = 30;
            loadVisibleThumbnails( );

            if ( pendingAction != 0 )
            {
                if ( !folderEmpty )
                {
                    enterMultiSelectMode( );
                }
                else
                {
                    resetSelection( false );
                    showToast( getString( R.string.toast_message_empty_folder ), Toast.LENGTH_SHORT );
                }
            }

            // Restores the row stored for this level of the history.
            scrollToRow( pathHistory.getTopPosition( ) );
        }

        // No adapter is bound when the view mode is neither 0 nor 1, and then the empty text is
        // shown.
        if ( adapter == null )
        {
            listView.setVisibility( View.GONE );
            emptyText.setVisibility( View.VISIBLE );
        }

        if ( pathText != null )
        {
            String pathLabel = "";

            if ( browseMode == 1 )
            {
                // The label drops the leading slash, so "/mnt/sdcard/DCIM" shows as
                // "mnt/sdcard/DCIM"; the icon shows home when the path equals the home path,
                // ignoring case. The storage list gets an empty label.
                pathLabel = currentPath.startsWith( "/" ) ? currentPath.substring( 1 ) : currentPath;

                if ( state.getHomeFolder( ) != null && state.getHomeFolder( ).equalsIgnoreCase( currentPath ) )
                    folderIcon.setImageResource( R.drawable.icon_path_home );
                else
                    folderIcon.setImageResource( R.drawable.icon_path_folder );
            }
            else
            {
                folderIcon.setImageResource( R.drawable.icon_path_folder );
            }

            pathText.setSelected( true );
            pathText.setText( pathLabel );
            // Posted so the scroll runs after the new label has been laid out.
            pathScroll.post( new PathScrollRunnable( this ) );
        }
    }


    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        super.onActivityResult( requestCode, resultCode, intent );
    
        // Successful results from the archive browser (2), search (5) or bookmarks (7) navigate to
        // the returned folder, and the home picker result reloads the home setting first. Any
        // result other than RESULT_OK for request 100 deletes the temporary file; a successful
        // result for 100 matches no branch and leaves it.
        if ( resultCode == RESULT_OK )
        {
            if ( ( requestCode == 2 ) || ( requestCode == 5 ) )
            {
                navigateTo( intent.getStringExtra( "data_target_dir" ), false );
            }
            else if ( requestCode == 7 )
            {
                loadBookmarks( );
                navigateTo( intent.getStringExtra( "data_target_dir" ), false );            
            }
            else if ( requestCode == 12012616 )
            {
                state.load( this );
                String path = state.getHomeFolder( );
                navigateTo( path == null || path.trim( ).length( ) <= 0 ? "" : path, false );            
            }
        }
        else if ( requestCode == 100 )
        {
            // 파일 열기에 의해 생성한 임시파일 삭제 처리
            deleteTempFile( );
        }
        else if ( requestCode == 7 )
        {
            // A cancelled bookmark screen may still have changed the table, so the set and icon
            // are refreshed.
            loadBookmarks( );
            updateBookmarkButton( currentPath );
        }
    }

    
    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        // Maps each context menu id to a pendingAction code. Single-item actions mark the
        // long-pressed row first so performMultiAction collects it; create folder and paste act on
        // the folder and mark nothing. super is called for every id.
        switch ( item.getItemId( ) )
        {
            case 0 :
                openItem( selectedIndex );
                break;
                
            case 2 :
                pendingAction = 3;
                performMultiAction( );
                break;
               
            case 3 :
                pendingAction = 1;
                entries.get( selectedIndex ).setSelected( true );
                performMultiAction( );
                break;

            case 4 :
                pendingAction = 2;
                entries.get( selectedIndex ).setSelected( true );
                performMultiAction( );
                break;

            case 5 :
                pendingAction = 4;
                entries.get( selectedIndex ).setSelected( true );
                performMultiAction( );
                break;

            case 7 :
                pendingAction = 6;
                entries.get( selectedIndex ).setSelected( true );
                performMultiAction( );
                break;

            case 8 :
                pendingAction = 7;
                entries.get( selectedIndex ).setSelected( true );
                performMultiAction( );
                break;

            case 11 :
                pendingAction = 10;
                entries.get( selectedIndex ).setSelected( true );
                performMultiAction( );
                break;
             
            case 12 :
                pendingAction = 11;
                entries.get( selectedIndex ).setSelected( true );
                performMultiAction( );
                break;
                
            case 13 :
                pendingAction = 12;
                performMultiAction( );
                break;

            case 14 :
                pendingAction = 13;
                entries.get( selectedIndex ).setSelected( true );
                performMultiAction( );
                break;

            case 15 :
                pendingAction = 14;
                entries.get( selectedIndex ).setSelected( true );
                performMultiAction( );
                break;

            // The bookmark icon is refreshed for the current folder, not the bookmarked row, and
            // any failure becomes a generic error toast.
            case 26 :
                try
                {
                    addBookmark( entries.get( selectedIndex ).getPath( ), currentPath );
                }
                catch ( Exception error )
                {
                    showToast( getString( R.string.toast_message_error ), Toast.LENGTH_SHORT );
                }
                notifyAdapterChanged( );
                break; 
                
            case 27 :
                try
                {
                    removeBookmark( entries.get( selectedIndex ).getPath( ), currentPath );
                }
                catch ( Exception error )
                {
                    showToast( getString( R.string.toast_message_error ), Toast.LENGTH_SHORT );
                }
                notifyAdapterChanged( );
                break; 
            
            case 40 :
                goUp( );
                break;

            default :
                break;
        }
        return super.onContextItemSelected( item );
    }


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        // When a cancel was requested or the info dialog is showing, the expired dialog is shown
        // and the layout is never set up.
        if ( isCancelRequested( ) || ( infoDialog != null && infoDialog.isShowing( ) ) )
        {
            showExpiredDialog( ) ;
            return ;
        }        

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.filelist );

        // Volumes and bookmarks load before the first navigation so the storage list and bookmark
        // icon are right from the start.
        loadStorageVolumes( );
        loadBookmarks( );
        
        String  targetPath     = "";        
        boolean targetSet      = false;
        
        Intent intent = getIntent( );
        
        if ( intent != null )
        {
            // An incoming data URI opens the archive browser at once, and the list behind it
            // starts at the storage list.
            Uri uri = intent.getData( );
            if ( uri != null )
            {
                openArchive( 1, null, currentPath, uri );
                targetSet = true;
                targetPath = "";
            }
            else if ( intent.hasExtra( "data_target_dir" ) )
            {
                Bundle extras = intent.getExtras( );
                targetPath  = extras.getString( "data_target_dir" );
                
                if ( targetPath != null && targetPath.length( ) > 0 )
                {
                    targetSet = true;
                }
            }
        }

        folderIcon = (ImageView) findViewById( R.id.folder_image );
        pathScroll = (HorizontalScrollView) findViewById( R.id.h_scrollview_path );
        pathScroll.setVerticalScrollBarEnabled( false );
        pathScroll.setHorizontalScrollBarEnabled( false );
        
        pathText = (TextView) findViewById( R.id.title_path_text );
        
        bookmarkLayout = (LinearLayout) findViewById( R.id.layout_bookmark );
        bookmarkLayout.setVisibility( View.GONE );

        bookmarkEmptyIcon =  (ImageView) findViewById( R.id.bookmark_image_em );
        bookmarkEmptyIcon.setOnClickListener( new AddBookmarkClickListener( this ) );
        
        bookmarkFilledIcon =  (ImageView) findViewById( R.id.bookmark_image_on );
        bookmarkFilledIcon.setOnClickListener( new RemoveBookmarkClickListener( this ) );
        
        titleInfoLayout = (LinearLayout) findViewById( R.id.layout_title_info );
        titleInfoLayout.setVisibility( View.GONE );
        
        titleInfoText   = (TextView) findViewById( R.id.textview_title_info );
        
        // Must be set before any navigateTo call, since histories and the storage list are built
        // from it.
        storageRoot     = Environment.getExternalStorageDirectory( ).toString( );
        currentPath     = "";                     

        noSdcardText = (TextView) findViewById( R.id.textview_no_sdcard );
        emptyText    = (TextView) findViewById( R.id.textview_empty );

        listView  = (ZiplorerListView) findViewById( R.id.listview_file_list );
        listView.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
        // The reload runnable is posted so it runs after the list has been laid out.
        listView.post( new FileListReloadRunnable( this ) );
        
        listView.setOnItemClickListener( new FileListItemClickListener( this ) );
        listView.setOnScrollListener   ( new FileListScrollListener   ( this ) );

        checkAllLayout = (LinearLayout) findViewById( R.id.layout_check_all );
        checkAllLayout.setVisibility( View.GONE );
        multiSelectMode = false;
        checkAllBox = (CheckBox) findViewById( R.id.checkbox_file_check_all );
        checkAllLayout.setOnClickListener( new ForwardClickListener( this ) );
        checkAllBox.setOnClickListener( new CheckBoxClickListener( this ) );
        
        multiButtonLayout = (FrameLayout) findViewById( R.id.layout_multi_button );
        multiButtonLayout.setVisibility( View.GONE );

        multiDoneButton = (Button) findViewById( R.id.button_multi_done );
        multiDoneButton.setOnClickListener( new MultiDoneClickListener( this ) );
        
        Button multiCancelButton = (Button) findViewById( R.id.button_multi_cancel );
        multiCancelButton.setOnClickListener( new MultiCancelClickListener( this ) );
        
        // The context menu listener is this activity, and registering the list makes long press
        // open it.
        registerItemContextMenu( );
        listView.setOnCreateContextMenuListener( this );
        
        // Without a target the saved home path decides the start: an existing path is opened with
        // home rules, and a missing or unset one opens the home picker while the storage list is
        // shown.
        if ( !targetSet )
        {
            String path = state.getHomeFolder( );
            boolean pathExist = path != null && new File( path ).exists( );
            
            if ( path != null && path.length( ) > 0 )
            {
                if ( pathExist )
                {
                    // Returning skips the fallback navigateTo below, which would otherwise replace
                    // the home folder with the storage list.
                    navigateTo( path, true );
                    return;
                }
                showToast( getString( R.string.toast_message_home_not_found ), Toast.LENGTH_SHORT );
                openHomePicker( path );
            }
            else
            {
                openHomePicker( path );
            }
        }
        
        // With a data URI or no usable home, targetPath is empty and this shows the storage list.
        navigateTo( targetPath, false );
    }

    
    /**
     * Builds the long-press menu for the row at info.position, which is stored in selectedIndex
     * before any other check.
     */
    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        AdapterView.AdapterContextMenuInfo info;
        
        try
        {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;            
        }
        catch ( ClassCastException error )
        {
            return ;
        }
        
        // The stored position is used as an entries index by every context action.
        selectedIndex = info.position;
        
        FileItem item = entries.get( selectedIndex );
        
        // No menu while check boxes are shown.
        if ( multiSelectMode )
        {
            return;
        }
        
        super.onCreateContextMenu( menu, v, menuInfo );

        // Storage and bookmark rows get no menu items of their own.
        if (    ( item instanceof DeviceStorageItem  ) 
            ||  ( item instanceof ExternalStorageItem ) 
            ||  ( item instanceof BookmarkFolderItem  ) ) 
        {
            return;
        }

        // The parent row offers going up, a new folder, and paste only when the clipboard has
        // items.
        if ( item instanceof ParentLinkItem )
        {
            menu.add( Menu.NONE, 40, 0, R.string.up_parent_folder );
            menu.add( Menu.NONE, 2, 1, R.string.file_create_folder );
            if ( !clipboard.isEmpty( ) )
            {
                menu.add( Menu.NONE, 13, 2, R.string.edit_paste );
            }
        }
        else
        {
            // Inaccessible rows get only the properties item below.
            if ( item.isAccessible( ) )
            {
                menu.add( Menu.NONE, 0, 0, R.string.file_open );
                menu.add( Menu.NONE, 11, 10, R.string.edit_copy );
                menu.add( Menu.NONE, 12, 11, R.string.edit_cut );

                if ( !clipboard.isEmpty( ) )
                {
                    menu.add( Menu.NONE, 13, 12, R.string.edit_paste );
                }
                
                menu.add( Menu.NONE, 14, 13, R.string.edit_delete );
                menu.add( Menu.NONE, 15, 14, R.string.edit_rename );

                if ( isArchiveExtension( item.extension ) )
                {
                    menu.add( Menu.NONE, 4, 15, R.string.file_extract );
                }
                else
                {
                    menu.add( Menu.NONE, 3, 16, R.string.file_compress );
                }

                // Folders offer add or remove bookmark by isMarked; files offer sending instead.
                if ( item.isDirectory( ) )
                {
                    if ( item.isAccessible( ) )
                    {
                        if ( item.isMarked( ) )
                            menu.add( Menu.NONE, 27, 18, R.string.file_del_bookmark );
                        else
                            menu.add( Menu.NONE, 26, 19, R.string.file_add_bookmark );
                    }
                }
                else
                {
                    menu.add( Menu.NONE, 5, 17, R.string.file_sendto );
                }
            }

            // Properties is added for every non-parent row, even inaccessible ones.
            menu.add( Menu.NONE, 8, 20, R.string.file_properties );
        }
    }


    /**
     * Builds each managed dialog by id; Android creates it once and reuses it, so content that
     * changes per showing, as in dialog 150, is filled in onPrepareDialog. Each button gets a
     * listener holding this activity, and ids 100, 101, 102 and 107 produce no dialog.
     */
    @Override
    public Dialog onCreateDialog( int id )
    {
        Dialog     dialog         = null;
    
        switch ( id )
        {
            case 100:
            case 101:
            case 102:
            case 107:
                dialog = null;
                break;

            case 105:
            case 205:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_delete_title )
                    .setMessage( R.string.dlg_delete_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_delete_ok, new DeleteConfirmListener( this, id ) )
                    .setNegativeButton( R.string.dlg_delete_cancel, new FileListDismissClearListener( this ) )
                    .create( );                
                break;
                
            case 106:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_delete_hidden_title )
                    .setMessage( R.string.dlg_delete_hidden_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_delete_hidden_ok, new DeleteHiddenConfirmListener( this ) )
                    .setNegativeButton( R.string.dlg_delete_hidden_cancel, new FileListResetSelectionListener( this ) )
                    .create( );                
                break;

            case 110:
                dialog = new AlertDialog.Builder( this )
                    .setItems( R.array.zip_menu, new FileListDialogClickListener( this ) )
                    .create( );
                break;
                
            case 130:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_overwrite_paste_title )
                    .setMessage( R.string.dlg_overwrite_paste_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_overwrite_paste_ok, new OverwritePasteConfirmListener( this ) )
                    .setNegativeButton( R.string.dlg_overwrite_paste_cancel, new OverwritePasteCancelListener( this ) )
                    .create( );                
                break;

            case 131:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_overwrite_extract_title )
                    .setMessage( R.string.dlg_overwrite_extract_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_overwrite_extract_ok, new OverwriteExtractConfirmListener( this ) )
                    .setNegativeButton( R.string.dlg_overwrite_extract_cancel, new OverwriteExtractCancelListener( this ) )
                    .create( );                
                break;
          
            case 140:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_confirm_hidden_file_title )
                    .setMessage( R.string.dlg_confirm_hidden_file_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_confirm_hidden_file_ok, new HiddenFileConfirmListener( this ) )
                    .setNegativeButton( R.string.dlg_confirm_hidden_file_cancel, new FileListCancelSelectionListener( this ) )
                    .create( );                
                break;

            case 145:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_confirm_rename_extension_title )
                    .setMessage( R.string.dlg_confirm_rename_extension_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_confirm_rename_extension_ok, new FileListRenameListener( this ) )
                    .setNegativeButton( R.string.dlg_confirm_rename_extension_cancel, new FileListClearAllListener( this ) )
                    .create( );                
                break;
            
            case 150:
            {
                LayoutInflater factory = getLayoutInflater( );
                // A new view is inflated each time the dialog is created, and onPrepareDialog
                // reads its fields from it.
                if ( propertiesView != null )
                {
                    propertiesView = null;
                }
                propertiesView = factory.inflate( R.layout.dialog_file_properties, null );     
                
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_file_properties_title )
                    .setView( propertiesView )
                    .setPositiveButton( R.string.dlg_file_properties_ok, new PropertiesOkListener( this ) )
                    .create( );     
                break;
            }

            case 180:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_info_no_intent_title )
                    .setMessage( R.string.dlg_info_no_intent_message )
                    .setPositiveButton( "Ok", new FileListClearCheckedListener( this ) )
                    .create( );                
                break;
                
            case 190:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_error_paste_folder_title )
                    .setMessage( R.string.dlg_error_paste_folder_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_error_paste_folder_ok, new PasteFolderErrorListener( this ) )
                    .create( );   
                break;
 
            case 191:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_error_cut_folder_title )
                    .setMessage( R.string.dlg_error_cut_folder_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_error_cut_folder_ok, new CutFolderErrorListener( this ) )
                    .create( );   
                break;
                
            case 192:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_error_filename_title )
                    .setMessage( R.string.dlg_error_filename_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_error_filename_ok, new FilenameErrorListener( this ) )
                    .create( );   
                break;
                
            case 193:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_error_compress_empty_title )
                    .setMessage( R.string.dlg_error_compress_empty_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_error_compress_empty_ok, new CompressEmptyErrorListener( this ) )
                    .create( );   
                break;
                
            case 195:
                dialog = new AlertDialog.Builder( this )
                    .setTitle( R.string.dlg_error_extract_password_title )
                    .setMessage( R.string.dlg_error_extract_password_message )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setPositiveButton( R.string.dlg_error_extract_password_ok, new ExtractPasswordErrorListener( this ) )
                    .create( );   
                break;
               
            // Ids not handled here, including 2 and 170, come from the base activity.
            default:
                dialog = super.onCreateDialog( id );
                break;
        }
        
        return dialog;
    }

    
    /**
     * Adds every top-level menu once with group and id equal; onPrepareOptionsMenu then hides some
     * and fills their submenus each time the menu opens.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        boolean result = super.onCreateOptionsMenu( menu );

        menu.addSubMenu( 1,  1,  0, R.string.option_menu_file     ).setIcon( R.drawable.menu_icon_file     );
        menu.addSubMenu( 10, 10, 0, R.string.option_menu_edit     ).setIcon( R.drawable.menu_icon_edit     );
        menu.addSubMenu( 50, 50, 0, R.string.option_menu_manager  ).setIcon( R.drawable.menu_icon_mng      );
        menu.addSubMenu( 20, 20, 0, R.string.option_menu_search   ).setIcon( R.drawable.menu_icon_search   );
        menu.addSubMenu( 25, 25, 0, R.string.option_menu_bookmark ).setIcon( R.drawable.menu_icon_bookmark );
        menu.addSubMenu( 70, 70, 0, R.string.file_create_folder   ).setIcon( R.drawable.menu_icon_file     );
        menu.addSubMenu( 71, 71, 0, R.string.file_reload          ).setIcon( R.drawable.menu_icon_reload   );
        menu.addSubMenu( 30, 30, 0, R.string.option_menu_settings ).setIcon( R.drawable.menu_icon_setting  );
        menu.addSubMenu( 90, 90, 0, R.string.option_menu_help     ).setIcon( R.drawable.menu_icon_help     );
        
        return result;
    }


    /**
     * Removes the temporary file and the cache folder under the storage root before the activity
     * goes away. Any exception is ignored so super.onDestroy always runs.
     */
    @Override
    public void onDestroy( )
    {
        try 
        {
            deleteTempFile( );
            
            String path = storageRoot + appDir + cacheDirName;
            deleteRecursively( new File( path ), false );
        }
        catch ( Exception ignore )
        {
        }
    
        super.onDestroy( );
    }
    

    /**
     * Back is handled in this order: cancel a pending multi-select, go up while the history has
     * entries, return from folder mode with an empty history to the storage list, then let
     * handleBack decide. Unhandled keys go to the base class.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        boolean  result = false  ;

        switch ( keyCode )  
        {
            case KeyEvent.KEYCODE_BACK :
                // Back cancels the pending action first, even when a folder level could be left.
                if ( pendingAction != 0 )
                {
                    selectedItems.clear( );
                    resetSelection( false );
                    result = true;
                }
                else if ( pathHistory.getTopIndex( ) >= 0 )
                {
                    goUp( );  
                    result = true;
                }
                else if ( pathHistory.getTopIndex( ) < 0 )
                {
                    if ( browseMode != 0 )
                    {
                        browseMode = 0;
                        currentPath = "";
                        pathHistory.clear( );
                        bookmarkLayout.setVisibility( View.GONE );
                        reloadDirectory( );
                        result = true;
                    }
                    else
                    {
                        // At the storage list, handleBack decides whether back is consumed.
                        if ( handleBack( ) ) result = true;
                    } 
                }
                break;

            default :
                break;
        }
        
        // super sees the key only when nothing above consumed it.
        if ( !result )
        {
            result = super.onKeyDown( keyCode, event ) ;
        }    

        return( result );
    }

    
    /**
     * Opening any menu drops multi-select so menu actions start from a clean state.
     */
    @Override
    public boolean onMenuOpened( int featureId, Menu menu )
    {
        resetSelection( false );
        return super.onMenuOpened( featureId, menu );
    }

    
    /**
     * Options that need a choice set pendingAction and call startMultiSelect to show check boxes;
     * create folder, paste and rename act at once. Rename from here uses selectedIndex from the
     * last long press. The tab items 51 to 54 switch tabs and then also reach super.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId( ) )
        {
            case 2:
                pendingAction = 3;
                performMultiAction( );
                return true;
                
            case 3:
                pendingAction = 1;
                compressSourceName = null;
                startMultiSelect( );
                return true;
                
            case 5:
                return true;

            case 6:
                return true;

            case 7:
                pendingAction = 6;
                startMultiSelect( );
                return true;
                
            case 11:
                pendingAction = 10;
                startMultiSelect( );
                return true;
             
            case 12:
                pendingAction = 11;
                startMultiSelect( );
                return true;
                
            case 13:
                pendingAction = 12;
                performMultiAction( );
                return true;

            case 14:
                pendingAction = 13;
                startMultiSelect( );
                return true;
                
            case 15:
                pendingAction = 14;
                performMultiAction( );
                return true;

            case 20:
            {
                Intent intent = new Intent( this, SearchFileListActivity.class );
                intent.putExtra( "data_search_dir", currentPath );
                startActivityForResult( intent, 5 );
                return true;
            }
            
            case 25:
                openBookmarks( );
                return true;

            case 30:
                startActivityForResult( new Intent( this, SettingsActivity.class ), 8123050 );
                return true;

            case 51:
                switchParentTab( 0 );
                break;

            case 52:
                switchParentTab( 1 );
                break;

            case 53:
                switchParentTab( 2 );
                break;

            case 54:
                switchParentTab( 3 );
                break;

            case 60:
            case 61:
            case 62:
                return true;

            case 70:
                pendingAction = 33;
                performMultiAction( );
                return true;

            case 71:
                pendingAction = 31;
                performMultiAction( );
                return true;

            case 72:
            case 73:
            case 76:
            case 77:
                return true;

            case 90:
                showDialog( 2 );
                return true;

            default:
                break;
        }
    
        return super.onOptionsItemSelected( item );
    }


    /**
     * Fills the properties view for the row at selectedIndex each time dialog 150 is shown, and
     * the clipboard list each time dialog 170 is shown.
     */
    @Override
    public void onPrepareDialog( int id, Dialog dialog )
    {
        switch ( id )
        {
            case 150:
            {
                FileItem item = entries.get( selectedIndex );
                ImageView icon = (ImageView) propertiesView.findViewById( R.id.file_properties_icon );
                TextView fileName = (TextView) propertiesView.findViewById( R.id.file_properties_name );
                ImageView preview = (ImageView) propertiesView.findViewById( R.id.file_properties_preview );
                preview.setVisibility( View.GONE );
                TextView location = (TextView) propertiesView.findViewById( R.id.file_properties_location );
                TextView size = (TextView) propertiesView.findViewById( R.id.file_properties_size );
                TextView resolution = (TextView) propertiesView.findViewById( R.id.file_properties_resolution );
                TextView resolutionCap = (TextView) propertiesView.findViewById( R.id.file_properties_resolution_title );
                TextView contains = (TextView) propertiesView.findViewById( R.id.file_properties_contains );
                TextView containsCap = (TextView) propertiesView.findViewById( R.id.file_properties_contains_title );
                TextView lastModified = (TextView) propertiesView.findViewById( R.id.file_properties_modified );
                TextView attributes = (TextView) propertiesView.findViewById( R.id.file_properties_attributes );
                
                fileName.setText( item.name );
                location.setText( currentPath );

                // For folders the whole tree is walked: size shows the byte total, and counts
                // split the collected entries into files and folders.
                if ( item.isDirectory( ) )
                {
                    ArrayList fileList = new ArrayList( );
                    fileList.clear( );
                    File directory = new File( currentPath + "/" + item.name );
                    long sizeTotal = 0;
                    
                    try
                    {
                        // If the walk fails, sizeTotal stays 0 while the counts still reflect
                        // entries gathered before the failure.
                        sizeTotal = collectFiles( null, directory, fileList );
                    }
                    catch ( Exception error )
                    {
                    }
                    
                    size.setText( FileItem.formatSize( sizeTotal ) + "  ( " + new DecimalFormat( "#,###" ).format( sizeTotal ) + " Bytes )" );

                    int files = 0, folders = 0;
                    for ( Object object : fileList )
                    {
                        if ( ( (File) object ).isDirectory( ) )
                            folders++;
                        else
                            files++;
                    }

                    resolution.setVisibility( View.GONE );
                    resolutionCap.setVisibility( View.GONE );
                    // One is subtracted because collectFiles includes the folder itself: a folder
                    // with 2 files and 1 subfolder collects 4 entries, giving 2 files and 1
                    // folder.
                    contains.setText( getString( R.string.file_properties_file ) + " " + files
                                      + "\n" + getString( R.string.file_properties_folder ) + " " + ( folders - 1 ) );
                    containsCap.setVisibility( View.VISIBLE );
                    contains.setVisibility( View.VISIBLE );
                }
                else
                {
                    size.setText( item.sizeText + "  ( " + new DecimalFormat( "#,###" ).format( item.size ) + " Bytes )" );
                    containsCap.setVisibility( View.GONE );
                    contains.setVisibility( View.GONE );

                    // The resolution row appears only for items where isImage is true and the
                    // item is a LocalFileItem; it shows the unknown text when the file cannot be read
                    // or decoded.
                    if ( item.isImage( ) && ( item instanceof LocalFileItem ) )
                    {
                        resolution.setVisibility( View.VISIBLE );
                        resolutionCap.setVisibility( View.VISIBLE );
                        LocalFileItem item2 = (LocalFileItem) item;
                        String path = item2.parentPath + "/" + item2.name ;
                        String resultString = null;
                        File file = new File( path );

                        if ( file.exists( ) && file.canRead( ) )
                        {
                            // inJustDecodeBounds reads only the image size without decoding
                            // pixels; outWidth and outHeight stay -1 when the file is not a
                            // decodable image.
                            BitmapFactory.Options o = new BitmapFactory.Options( );
                            o.inSampleSize = 1;
                            o.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile( path, o );
                            if ( !o.mCancel && o.outWidth != -1 && o.outHeight != -1 )
                            {
                                resultString = o.outWidth + " X " + o.outHeight;
                            }
                        }

                        if ( resultString != null )
                            resolution.setText( resultString );
                        else
                            resolution.setText( getString( R.string.unknown ) );
                    }
                    else
                    {
                        resolution.setVisibility( View.GONE );
                        resolutionCap.setVisibility( View.GONE );
                    }
                }
                
                icon.setImageBitmap( item.loadIcon( this ) );

                String lastModifiedText = item.dateText;
                if ( lastModifiedText != null && lastModifiedText.length( ) > 0 )
                {
                    lastModified.setText( lastModifiedText );
                }
                else
                {
                    lastModified.setText( getString( R.string.unknown ) );
                }

                // The flag string takes its first letter from isAccessible and its second from
                // isWritable, then appends the hidden label when the item is hidden.
                String attrText = "";
                if ( item.isAccessible( ) )
                    attrText += "r";
                else
                    attrText += "-";
                if ( item.isWritable( ) )
                    attrText += "w";
                else
                    attrText += "-";
                if ( item.isHidden( ) )
                    attrText += "  " + getString( R.string.file_properties_attribute_hidden );
                attributes.setText( attrText );
                break;
            }

            case 170:
                fillClipboardDialog( );
                break;

            default:
                break;
        }
    }

    
    /**
     * Sets menu visibility for the mode and rebuilds the file, edit and manager submenus each time
     * the menu opens, so they follow the current folder and clipboard.
     */
    @Override
    public boolean onPrepareOptionsMenu( Menu menu )
    {
        boolean result = super.onPrepareOptionsMenu( menu );
        
        // The storage list hides the file, edit and search menus; the reload and new folder
        // entries stay hidden in both modes.
        if ( browseMode == 0 )
        {
            menu.findItem( 1 ).setVisible( false );
            menu.findItem( 10 ).setVisible( false );
            menu.findItem( 20 ).setVisible( false );
            menu.findItem( 25 ).setVisible( true );
            menu.findItem( 70 ).setVisible( false );
            menu.findItem( 71 ).setVisible( false );
        }
        else if ( browseMode == 1 )
        {
            menu.findItem( 1 ).setVisible( true );
            menu.findItem( 10 ).setVisible( true );
            menu.findItem( 20 ).setVisible( true );
            menu.findItem( 25 ).setVisible( true );
            menu.findItem( 70 ).setVisible( false );
            menu.findItem( 71 ).setVisible( false );

            SubMenu subMenu = menu.findItem( 1 ).getSubMenu( );
            subMenu.clear( );
            subMenu.add( 1, 2, 0, R.string.file_create_folder );

            // Compress is offered only when the folder lists something besides a lone parent row.
            boolean noEntries = ( ( entries.size( ) > 0
                                    && ( entries.size( ) != 1 || !( entries.get( 0 ) instanceof ParentLinkItem ) ) ) ? false : true );
            if ( noEntries == false )
            {
                subMenu.add( 1, 3, 1, R.string.file_compress );
            }

            SubMenu editMenu = menu.findItem( 10 ).getSubMenu( );
            editMenu.clear( );
            editMenu.add( 10, 11, 0, R.string.edit_copy );
            editMenu.add( 10, 12, 1, R.string.edit_cut );
            editMenu.add( 10, 14, 3, R.string.edit_delete );
            // Paste is added last but with order 2, so it shows between cut and delete.
            if ( !clipboard.isEmpty( ) )
                editMenu.add( 10, 13, 2, R.string.edit_paste );
        }
       
        MenuItem item = menu.findItem( 50 );
        // The manager submenu is rebuilt with three tab entries when the tab menu is hidden,
        // and hidden otherwise.
        if ( state.isTabMenuHidden( ) )
        {
            item.setVisible( true );
            SubMenu subMenu = item.getSubMenu( );
            subMenu.clear( );
            subMenu.add( 50, 52, 0, R.string.main_tab_title2 );
            subMenu.add( 50, 53, 0, R.string.main_tab_title3 );
            subMenu.add( 50, 54, 0, R.string.main_tab_title4 );
        }
        else
        {
            item.setVisible( false );
        }
        
        return result;
    }


    /**
     * Returning to the screen drops any selection and rebuilds the list, so changes made elsewhere
     * appear.
     */
    @Override
    public void onResume( )
    {
        super.onResume( );
        
        if ( selectedItems != null )
        {
            selectedItems.clear( );
        }

        // Passing true also rebuilds the list through reloadDirectory.
        resetSelection( true );
    }
}
