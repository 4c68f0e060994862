/*
 * Declares a final, package-private class whose body is empty.
 */
package com.nortatec.ziplorer.zip;

final class ZipConstants
{
}
