/*
 * Turns a readable asset path into the hashed path the asset is stored under, putting a fixed
 * prefix before each part before it is hashed.
 */
package org.cocos2dx.lib;

import com.game.tos.sdk.HashUtil;

class AssetsPathUtil {
    // Maps an asset path to its hashed form: the directory and file name are each
    // replaced by an MD5 hash, keeping the extension only for .mp3 and .mp4 files.
    public static String getMd5Path(String assetsPath){
        String str ="";
        // A null or empty path returns the empty string.
        if(assetsPath != null && assetsPath.length() > 0){
            // With no slash, lastIndexOf gives -1, so dirPath is empty and the result has no
            // directory part; for "a/b.png" dirPath is "a/", slash included.
            String dirPath = assetsPath.substring(0,assetsPath.lastIndexOf("/") + 1);
            if(dirPath.length() > 0){
                str = HashUtil.md5("abc" + dirPath);
                str += "/";
            }
            // A trailing slash leaves fileName empty, and that empty name is still hashed.
            String fileName = assetsPath.substring(assetsPath.lastIndexOf("/") + 1);
            int index = fileName.lastIndexOf(".");
            if(index != -1){
                String ext = fileName.substring(fileName.lastIndexOf("."));
                // The match is case-sensitive, so ".MP3" loses its extension; the hashed input
                // always keeps the original extension.
                if (ext.equals(".mp3") || ext.equals(".mp4"))
                {
                    str += HashUtil.md5("abc" + fileName);
                    str += ext;
                }else{
                    str += HashUtil.md5("abc" + fileName);
                }
            }else{
                str += HashUtil.md5("abc" + fileName);
            }
        }
        return str;
    }
}
