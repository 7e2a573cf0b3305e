/*
 * Reads a manifest file line by line and lets Gson turn the joined text into a PackageManifest,
 * returning null when reading or parsing fails. The instance parse method delegates to the static
 * parseManifest, which @JvmStatic also exposes as a plain static method to Java callers.
 */
package com.baidu.netdisk.webview.offline.parser

import com.baidu.netdisk.webview.offline.model.PackageManifest
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

class ManifestParser : IPackageParser {

    override fun parse(file: File): Any? {
        return parseManifest(file)
    }

    companion object {

        @JvmStatic
        fun parseManifest(file: File): PackageManifest? {
            val manifest = StringBuilder()
            var fileInputStream: FileInputStream? = null
            var bufferedReader: BufferedReader? = null
            try {
                fileInputStream = FileInputStream(file)
                bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    // Line breaks are dropped, so Gson receives the JSON as a single line.
                    manifest.append(line)
                }
                // Gson returns null for empty input. IOException, IllegalStateException and
                // JsonParseException also end in null, after the reader is closed.
                return Gson().fromJson(manifest.toString(), PackageManifest::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: JsonParseException) {
                e.printStackTrace()
            } finally {
                // Closing the reader also closes the wrapped stream; when the file cannot be
                // opened, both stay null and nothing is closed.
                bufferedReader?.close()
                fileInputStream?.close()
            }
            return null
        }
    }
}
