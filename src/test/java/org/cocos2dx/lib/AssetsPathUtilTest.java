/*
 * Checks AssetsPathUtil.getMd5Path against hashes built here with the helper below. The cases
 * cover paths with and without a directory part, an .mp3 file that keeps its extension, and a .png
 * and an extensionless name that don't. Null and empty input both give an empty string.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import com.game.tos.sdk.HashUtil;

import org.junit.Test;

/** AssetsPathUtil.getMd5Path: each part hashed as md5("abc" + part), only .mp3/.mp4 keep their extension. */
public class AssetsPathUtilTest {

    private static String md5(String part) {
        return HashUtil.md5("abc" + part);
    }

    @Test
    public void hashesTheDirectoryAndTheFileName() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("")); // the known MD5 of "abc"
        // The directory part keeps its trailing slash inside the hash, and a '/' joins it to the
        // hashed file name.
        assertEquals(md5("res/ui/") + "/" + md5("icon.png"), AssetsPathUtil.getMd5Path("res/ui/icon.png"));
        assertEquals(md5("sound/") + "/" + md5("hit.mp3") + ".mp3", AssetsPathUtil.getMd5Path("sound/hit.mp3"));
        assertEquals(md5("icon.png"), AssetsPathUtil.getMd5Path("icon.png"));
        assertEquals(md5("config"), AssetsPathUtil.getMd5Path("config"));
    }

    @Test
    public void nothingGivesEmpty() {
        assertEquals("", AssetsPathUtil.getMd5Path(null));
        assertEquals("", AssetsPathUtil.getMd5Path(""));
    }
}
