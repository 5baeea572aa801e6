/*
 * Registers "base64", which reads the file at a path given from Lua and returns its bytes as
 * Base64 text, or nil when reading fails. getImgStr reads the file, and encode turns the bytes
 * into characters using the standard alphabet, with '=' as padding.
 */
package com.tencent.tmgp.daqing;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64LuaFunction implements NamedJavaFunction {

    /**
     * Indexes 0 to 63 are the Base64 digits; index 64 is '=' and encode picks it only for padding
     * positions.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    @Override
    public int invoke(final LuaState luaState) {
        String path = luaState.checkString(1);
        String value = getImgStr(path);
        System.out.print("sssssssssss   " + value);
        if (value == null) luaState.pushNil(); else luaState.pushString(value);
        // Exactly one result is pushed in every case: the encoded string or nil.
        return 1;
    }

    /**
     * Reads the whole file at imgFile and returns it as Base64 text, or null (nil in Lua) when it
     * cannot be read.
     */
    public static String getImgStr(String imgFile) {
        InputStream inputStream = null;
        byte[] data = null;
        try {
            inputStream = new FileInputStream(imgFile);
            data = new byte[inputStream.available()];
            inputStream.read(data);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // This null becomes nil in Lua through invoke.
            return null;
        }
        return new String(encode(data));
    }

    public static char[] encode(final byte[] bytes) {
        int len = bytes.length;
        // Rounds the input up to whole 3-byte groups, each giving 4 characters: 4 bytes give
        // ((4+2)/3)*4 = 8 characters, and 0 bytes give an empty array.
        int size = ((len + 2) / 3) * 4;
        char[] dst = new char[size];

        int sidx = 0, didx = 0;

        // 3 bytes become 4 characters; missing bytes are padded with '='
        for (; sidx < len; sidx += 3) {
            // Masking with 0xff turns a signed byte into 0 to 255, so sign bits don't spill into
            // the 24-bit chunk; positions past the end count as 0.
            int chunk = 0xff & bytes[sidx];
            chunk <<= 8;
            chunk |= (sidx + 1 < len) ? (0xff & bytes[sidx + 1]) : 0;
            chunk <<= 8;
            chunk |= (sidx + 2 < len) ? (0xff & bytes[sidx + 2]) : 0;

            // Characters are filled from last to first, shifting 6 bits each time. A final group
            // of one byte gets two '=', and a group of two bytes gets one. Example: "M" (0x4D)
            // gives chunk 0x4D0000, whose top 6-bit groups are 19 and 16, so the output is "TQ==".
            dst[didx + 3] = alphabet[(sidx + 2 < len) ? (chunk & 0x3f) : 64];
            chunk >>= 6;
            dst[didx + 2] = alphabet[(sidx + 1 < len) ? (chunk & 0x3f) : 64];

            chunk >>= 6;

            dst[didx + 1] = alphabet[chunk & 0x3f];
            chunk >>= 6;

            dst[didx + 0] = alphabet[chunk & 0x3f];

            didx += 4;
        }
        return dst;
    }


    @Override
    public String getName() {
        return "base64";
    }
}
