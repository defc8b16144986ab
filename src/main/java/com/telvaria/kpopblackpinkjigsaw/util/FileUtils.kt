/*
 * Loads a raw resource by name, decrypts its bytes with AES in ECB mode under a key derived by
 * PBKDF2 from a fixed string, and decodes the result into a Bitmap. getDecryptBitmap runs the
 * chain keyGen, getByteFromRaw, decrypt, convertByteToBitmap, and any failure along it ends in a
 * printed stack trace and a null Bitmap rather than a thrown exception.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.IOException
import java.security.Key

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class FileUtils(c: Context) {

    internal var c: Context = c

    /**
     * Resolves the resource id by name in the app's own package, then fills a buffer sized by
     * available() with one read; the result is null only if an IOException is thrown before the
     * buffer is allocated.
     */
    fun getByteFromRaw(rawName: String): ByteArray? {
        var b: ByteArray? = null
        val id = c.resources.getIdentifier(rawName, "raw", c.packageName)
        try {
            val inputStream = c.resources.openRawResource(id)
            b = ByteArray(inputStream.available())
            inputStream.read(b)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return b
    }

    fun convertByteToBitmap(bitmap: ByteArray?): Bitmap {
        return BitmapFactory.decodeByteArray(bitmap, 0, bitmap!!.size)
    }

    fun getDecryptBitmap(index: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val key = keyGen("JFJJSW230618")
            val fromRaw = getByteFromRaw(Var.PICTURE_ARRAY[index])
            val byteArrayDec = decrypt(key, fromRaw)
            bitmap = convertByteToBitmap(byteArrayDec)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    companion object {
        fun keyGen(k: String): Key {
            val skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            // Password and salt are the same string; 12 iterations at 128 bits yield 16 bytes, an
            // AES-128 key.
            val sks = skf.generateSecret(PBEKeySpec(k.toCharArray(),
                    k.toByteArray(), 12, 128))
            val aes = sks.encoded
            return SecretKeySpec(aes, "AES")
        }

        fun decrypt(key: Key, textCryp: ByteArray?): ByteArray? {
            var textClear: ByteArray? = null
            try {
                val c = Cipher.getInstance("AES/ECB/PKCS5Padding")
                c.init(Cipher.DECRYPT_MODE, key)
                // Returns null when decryption fails, e.g. on bad padding; that null makes
                // convertByteToBitmap throw, which getDecryptBitmap catches.
                textClear = c.doFinal(textCryp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return textClear
        }
    }
}
