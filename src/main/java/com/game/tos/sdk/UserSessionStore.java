/*
 * Keeps the known users, a separate list of user ids, and the current user id, stored as strings
 * in SharedPreferences through PrefsUtil. load must run first, because it sets the context that
 * persist writes with and replaces the in-memory values from storage. setCurrentUser and saveUser
 * update the user, make it current, and write all three values.
 */
package com.game.tos.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.tos.CryptoUtil;
import com.game.tos.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// 管理SDK用户账号数据
public class UserSessionStore {
    /**
     * Set only by load; persist needs it.
     */
    private Context context;
    private String currentUserId;
    private ArrayList<UserInfo> users;
    private ArrayList<String> userIds;

    /**
     * The preference keys are decrypted once, when the class loads.
     */
    static final String currentUserIdKey = CryptoUtil.decryptString("ju_gucuresr");
    static final String usersKey = CryptoUtil.decryptString("ju_gsureilts");
    static final String userIdsKey = CryptoUtil.decryptString("ju_gugseuteslrsit");

    private static volatile UserSessionStore instance = null;

    private UserSessionStore(){

    }

    /**
     * Fields are set to empty values inside the lock, so callers see empty lists, not null ones,
     * before load.
     */
    public static UserSessionStore getInstance(){
        if(instance == null) {
            synchronized (UserSessionStore.class) {
                if(instance == null) {
                    instance = new UserSessionStore();
                    instance.currentUserId = "";
                    instance.users = new ArrayList<>();
                    instance.userIds = new ArrayList<>();
                }
            }
        }
        return instance;
    }

    /**
     * Matches by user id and replaces every match, since the loop does not stop. Only if there is
     * no match is the user appended.
     */
    private void upsertUser(UserInfo info){
        boolean exists = false;
        for (int i = 0; i < users.size(); i++) {
            if(info.getUserId().equals(users.get(i).getUserId())){
                users.set(i, info);
                exists = true;
            }
        }
        if(!exists){
            users.add(info);
        }
    }

    private void addUserId(String userId){
        if(!userIds.contains(userId)){
            userIds.add(userId);
        }
    }

    private void removeUserId(String userId){
        if(userIds.contains(userId)){
            userIds.remove(userId);
        }
    }

    /**
     * The current id is written only when it is non-empty, so an empty id leaves the stored value
     * untouched. Empty lists are stored as "", which load treats as absent. commit writes
     * synchronously.
     */
    private void persist(){
        // 保存SDK用户账号数据到configuration store
        SharedPreferences.Editor editor = PrefsUtil.getEditor(context);
        if(!StringUtil.isEmpty(currentUserId)){
            editor.putString(currentUserIdKey, currentUserId);
        }
        if(users.size() > 0){
            editor.putString(usersKey, JsonUtil.toJson(users));
        }else{
            editor.putString(usersKey, "");
        }
        if(userIds.size() > 0){
            editor.putString(userIdsKey, JsonUtil.toJson(userIds));
        }else{
            editor.putString(userIdsKey, "");
        }
        editor.commit();
    }

    public UserInfo getUserAt(int index){
        if(index < 0 || index >= users.size()) return null;
        return users.get(index);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Empty or missing values keep the in-memory defaults. Stored JSON replaces the lists with new
     * objects.
     */
    public void load(Context context){
        this.context = context;
        String value = PrefsUtil.getString(this.context, currentUserIdKey, "");
        if(!StringUtil.isEmpty(value)){
            setCurrentUserId(value);
        }
        value = PrefsUtil.getString(this.context, userIdsKey, "");
        if(!StringUtil.isEmpty(value)){
            userIds = new Gson().fromJson(value, new TypeToken<ArrayList<String>>() {}.getType());
        }
        value = PrefsUtil.getString(this.context, usersKey, "");
        if(!StringUtil.isEmpty(value)){
            users = new Gson().fromJson(value, new TypeToken<ArrayList<UserInfo>>() {}.getType());
        }
    }

    /**
     * addToList true adds the id once, and false removes it. Either way the user becomes current
     * and everything is persisted.
     */
    public void saveUser(final UserInfo userInfo, boolean addToList){
        if(addToList){
            addUserId(userInfo.getUserId());
        }else{
            if(containsUserId(userInfo.getUserId())){
                removeUserId(userInfo.getUserId());
            }
        }
        setCurrentUser(userInfo);
    }

    public UserInfo getCurrentUser(){
        return findUser(currentUserId);
    }

    /**
     * Returns the first match. It returns null when the id is empty or no users are stored.
     */
    public UserInfo findUser(String userId){
        if(users.size() <= 0 || TextUtils.isEmpty(userId)) return null;
        for(final UserInfo user : users){
            if(userId.equals(user.getUserId())) return user;
        }
        return null;
    }

    public void setCurrentUser(UserInfo info){
        setCurrentUserId(info.getUserId());
        upsertUser(info);
        persist();
    }

    /**
     * Changes memory only; nothing is written until the next persist.
     */
    public void setCurrentUserId(String userId){
        this.currentUserId = userId;
    }

    /**
     * Counts only ids saved with addToList, not every stored user.
     */
    public int getUserIdCount(){
        return userIds.size();
    }

    public boolean containsUserId(String userId){
        return userIds.contains(userId);
    }

    /**
     * Returns the field itself, so caller changes alter the store but are not saved until the next
     * persist.
     */
    public ArrayList<UserInfo> getUsers(){
        return this.users;
    }
}
