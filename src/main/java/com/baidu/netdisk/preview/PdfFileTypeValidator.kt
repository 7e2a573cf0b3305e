/*
 * Declares a class with no members or state; PreviewPdfJob creates one just before it checks the
 * PDF file name pattern.
 */
package com.baidu.netdisk.preview

class PdfFileTypeValidator
