/*
 * Keeps one shared image-picker state, reached through getInstance(). loadLocalImages reads every
 * external image from MediaStore and fills the full list, the filtered list shown by position, a
 * per-directory count, a directory-to-image map and a directory list sorted by first letter.
 * setFilter narrows the filtered list to the images directly inside one directory. Selection lives
 * in two lists: a working list that toggles and limit checks change, and a committed list that
 * notifyDataSetChanged copies the working list into and clearTmp copies back from. Directory
 * getters return null until loadLocalImages has run.
 */
package com.dalmelia.mzg.core.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectImageService {
    /**
     * Every loaded image, in reverse of the cursor's row order; it is the source that setFilter
     * copies from.
     */
    private ArrayList<LocalImageInfo> imagesList = new ArrayList<LocalImageInfo>();
    private Map<String, Integer> directoryPicturesCountMap;
    private ArrayList<String> directoryList;
    /**
     * Each put overwrites, so a directory maps to the path of its last image in cursor order.
     */
    private Map<String, String> directoryMap;
    private String filter;
    private List<LocalImageInfo> filterImagesList = new ArrayList<LocalImageInfo>();
    private static final SelectImageService instance = new SelectImageService();
    /**
     * Working selection that toggles edit; selectedPath holds the committed copy and the two are
     * made equal by notifyDataSetChanged and clearTmp.
     */
    private List<String> tmpSelectedImagesList = new ArrayList<String>();
    private List<String> selectedPath = new ArrayList<String>();
    /**
     * With the default of 0, canAdd is false until a caller sets a limit.
     */
    private int maxSelectNumber = 0;

    private SelectImageService() {
    }

    public static SelectImageService getInstance() {
        return instance;
    }

    public void setMaxSelectNumber(int maxSelectNumber) {
        this.maxSelectNumber = maxSelectNumber;
    }

    public int getMaxSelectNumber() {
        return maxSelectNumber;
    }

    public void loadLocalImages(Context context) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        // No selection and no sort order, so every external image is returned in the provider's
        // own order.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        ArrayList<LocalImageInfo> localPicList = new ArrayList<LocalImageInfo>();
        directoryMap = new HashMap<>();
        directoryPicturesCountMap = new HashMap<>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                LocalImageInfo info = new LocalImageInfo(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)), Long.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))));
                String directoryName = info.getPath().substring(0, info.getPath().lastIndexOf("/"));
                directoryMap.put(directoryName, info.getPath());
                // First image of a directory stores 1; each later one adds 1 to the stored count.
                if (directoryPicturesCountMap.get(directoryName) == null) {
                    directoryPicturesCountMap.put(directoryName, 1);
                } else {
                    directoryPicturesCountMap.put(directoryName, directoryPicturesCountMap.get(directoryName) + 1);
                }
                localPicList.add(info);
            }
            cursor.close();
        }
        directoryList = new ArrayList<>();
        Log.e("map", directoryPicturesCountMap.toString());
        Iterator<String> directoryKeyIterator = directoryMap.keySet().iterator();
        while (directoryKeyIterator.hasNext()) {
            directoryList.add(directoryKeyIterator.next());
        }
        // Orders directories only by the first character of their last segment, lower-cased, so
        // "Camera" and "cats" tie and keep the order the HashMap key set gave them, since the sort
        // is stable.
        Collections.sort(directoryList, new Comparator<String>() {
            @Override
            public int compare(String oldStr, String newStr) {
                String oldKey = oldStr.substring(oldStr.lastIndexOf("/") + 1, oldStr.length()).toLowerCase();
                String newKey = newStr.substring(newStr.lastIndexOf("/") + 1, newStr.length()).toLowerCase();
                return oldKey.charAt(0) - newKey.charAt(0);
            }
        });
        Collections.reverse(localPicList);
        // Clearing and refilling keeps the same list objects, so a list reference already handed
        // out by getAllLocalImages sees the new contents.
        imagesList.clear();
        imagesList.addAll(localPicList);
        filterImagesList.clear();
        filterImagesList.addAll(localPicList);
    }

    public List<LocalImageInfo> getAllLocalImages() {
        return filterImagesList;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        // An empty or null filter restores every image and, unlike the other branch, does not
        // commit the working selection.
        if (TextUtils.isEmpty(this.filter)) {
            filterImagesList.clear();
            filterImagesList.addAll(imagesList);
        } else {
            filterImagesList.clear();
            for (LocalImageInfo info : imagesList) {
                if (info.getPath().startsWith(filter + "/")) {
                    if (info.getPath().replace(filter, "").split("/").length == 2) {
                        filterImagesList.add(info);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Commits the working selection, and clearTmp then copies it back, so both lists end up equal.
     */
    public void notifyDataSetChanged() {
        selectedPath.clear();
        selectedPath.addAll(tmpSelectedImagesList);
        clearTmp();
    }

    /**
     * Appends to both lists without checking for duplicates, so these paths count toward the limit
     * checked by canAdd.
     */
    public void setNetImagesList(List<String> netImagesList) {
        selectedPath.addAll(netImagesList);
        tmpSelectedImagesList.addAll(netImagesList);
    }

    public List<String> getSelectedImagesPaths() {
        return selectedPath;
    }

    /**
     * Toggles a path: it returns true only when the path is added, and false both when it is
     * removed and when the limit blocks the add.
     */
    public boolean selectImageByPath(String path) {
         if (isImageSelected(path)) {
             tmpSelectedImagesList.remove(path);
        } else {
            if (canAdd()) {
                tmpSelectedImagesList.add(path);
                 return true;
            }
        }
        return false;
    }



    public boolean isImageSelected(String path) {
        return tmpSelectedImagesList.contains(path);
    }

    /**
     * The position indexes the filtered list, so it changes meaning after setFilter.
     */
    public boolean isImageSelected(int position) {
        return isImageSelected(filterImagesList.get(position).getPath());
    }

    /**
     * Drops any working changes made since the last commit.
     */
    public void clearTmp() {
        tmpSelectedImagesList.clear();
        tmpSelectedImagesList.addAll(selectedPath);
    }

    public boolean canAdd() {
        return tmpSelectedImagesList.size() < maxSelectNumber;
    }

    public LocalImageInfo getImageInfoAt(int position) {
        return filterImagesList.get(position);
    }

    public void clear() {
        imagesList.clear();
        selectedPath.clear();
        filterImagesList.clear();
        tmpSelectedImagesList.clear();
    }

    /**
     * Needs at least one loaded image, because get(0) on an empty list throws.
     */
    public String getFirstImagePath() {
        return imagesList.get(0).getPath();
    }

    public ArrayList<String> getDirectoryList() {
        return directoryList;
    }

    public Map<String, String> getDirectoryMap() {
        return directoryMap;
    }

    public int getSelectedImagesSize() {
        return tmpSelectedImagesList.size();
    }

    /**
     * A photo just taken ends the pick: it joins the working selection, which is committed.
     */
    public void addCameraImage(String imageFilePath) {
        tmpSelectedImagesList.add(imageFilePath);
        notifyDataSetChanged();
    }


    public boolean selectImageByPosition(int position) {
        return selectImageByPath(filterImagesList.get(position).getPath());
    }

    /**
     * Positions here index the working selection, not the image lists.
     */
    public String getResultImageInfoAt(int position) {
        return tmpSelectedImagesList.get(position);
    }

    public void removeFromResult(int currentItem) {
        // The int argument picks List.remove(int), which removes by index, not by value.
        tmpSelectedImagesList.remove(currentItem);
    }

    /**
     * An empty key gives the total image count; otherwise the stored count is unboxed, so a key
     * that is not in the map throws NullPointerException.
     */
    public int getDirectoryPicturesCountByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return imagesList.size();
        } else {
            return directoryPicturesCountMap.get(key);
        }
    }
}
