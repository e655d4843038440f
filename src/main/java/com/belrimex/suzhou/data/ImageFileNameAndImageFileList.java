/*
 * Declares a type with no fields or methods.
 */
package com.belrimex.suzhou.data;

public class ImageFileNameAndImageFileList {
}
