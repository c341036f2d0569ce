/*
 * Holds an image picker's state in one process-wide instance: the images found in MediaStore, a
 * folder filter over them, and the user's selection. loadLocalImages fills the image list, the
 * folder list and the per-folder counts; setFilter narrows the list that position-based methods
 * index. Selection lives in two lists. A working list is changed by select and remove calls, and
 * notifyDataSetChanged copies it into a committed list; clearTmp goes the other way and discards
 * uncommitted changes. maxSelectNumber caps the working list and starts at 0, so nothing can be
 * selected until it is set.
 */
package com.dalmelia.mzg.core.old.model.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.dalmelia.mzg.core.old.model.dao_old.LocalImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectImageService {

    private static final SelectImageService instance = new SelectImageService();
    /**
     * Holds every image from the last load; filterImagesList is the subset under the current
     * folder filter, and list positions refer to that subset.
     */
    private ArrayList<LocalImageInfo> imagesList = new ArrayList<LocalImageInfo>();
    private List<LocalImageInfo> filterImagesList = new ArrayList<>();
    /**
     * The working selection that select calls edit; selectedPath holds the committed selection.
     */
    private List<String> tmpSelectedImagesList = new ArrayList<>();
    private List<String> selectedPath = new ArrayList<>();

    private ArrayList<String> directoryList;
    /**
     * Maps each folder path to the path of the last image the cursor returned from that folder.
     */
    private Map<String, String> directoryMap;
    /**
     * Holds the number of images per folder path, counted during loading.
     */
    private Map<String, Integer> directoryPicturesCountMap;
    private String filter;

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
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        ArrayList<LocalImageInfo> localPicList = new ArrayList<>();

        directoryMap = new HashMap<>();
        directoryPicturesCountMap = new HashMap<>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                LocalImageInfo info = new LocalImageInfo(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)), Long.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))));
                // The folder key is the path up to its last slash, so "/a/b/c.jpg" is filed under
                // "/a/b"; a path with no slash makes substring throw.
                String key = info.getPath().substring(0, info.getPath().lastIndexOf("/"));
                directoryMap.put(key, info.getPath());
                // The first image in a folder starts its count at 1, and each later image adds
                // one.
                if (directoryPicturesCountMap.get(key) == null) {
                    directoryPicturesCountMap.put(key, 1);
                } else {
                    directoryPicturesCountMap.put(key, directoryPicturesCountMap.get(key) + 1);
                }
                localPicList.add(info);
            }
            cursor.close();
        }

        this.directoryList = new ArrayList<String>();
        Log.e("map", directoryPicturesCountMap.toString());
        // Each folder appears once in directoryList, since the list is built from the map's key
        // set.
        for (Iterator<String> directoryKeyIterator = directoryMap.keySet().iterator(); directoryKeyIterator.hasNext(); ) {
            String directoryKey = directoryKeyIterator.next();
            this.directoryList.add(directoryKey);
        }
        Collections.sort(this.directoryList, new Comparator<String>() {
            @Override
            public int compare(String oldStr, String newStr) {
                String oldKey = oldStr.substring(oldStr.lastIndexOf("/") + 1, oldStr.length()).toLowerCase();
                String newKey = newStr.substring(newStr.lastIndexOf("/") + 1, newStr.length()).toLowerCase();
                // Compares only the first letter of each folder name, case-insensitively. An empty
                // folder name throws here.
                return Character.compare(oldKey.charAt(0), newKey.charAt(0));
            }
        });

        // Reverses the order in which the cursor returned the images; the query gives no sort
        // order.
        Collections.reverse(localPicList);

        imagesList.clear();
        imagesList.addAll(localPicList);

        // The filtered list is reset to the full list on every load.
        filterImagesList.clear();
        filterImagesList.addAll(localPicList);
    }

    public List<LocalImageInfo> getAllLocalImages() {
        return filterImagesList;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        // An empty or null filter restores the full list; otherwise only images directly inside
        // that folder are kept.
        if (TextUtils.isEmpty(this.filter)) {
            this.filterImagesList.clear();
            this.filterImagesList.addAll(imagesList);
        } else {
            this.filterImagesList.clear();
            for (LocalImageInfo info : imagesList) {
                // Example: with filter "/a/b", the path "/a/b/c.jpg" becomes "/c.jpg", which
                // splits into two parts and is kept, while "/a/b/d/e.jpg" gives three parts and is
                // left out.
                if (info.getPath().startsWith(filter + "/") && info.getPath().replace(filter, "").split("/").length == 2) {
                    this.filterImagesList.add(info);
                }
            }
            // Only a non-empty filter also commits the working selection; the empty-filter branch
            // does not.
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        // Commits the selection: the committed list becomes a copy of the working one, then
        // clearTmp copies it back, leaving the two lists equal.
        selectedPath.clear();
        selectedPath.addAll(tmpSelectedImagesList);
        clearTmp();
    }

    public void setNetImagesList(List<String> netImagesList) {
        // Appends to both lists without checking for duplicates, so a path passed twice counts
        // twice toward the cap.
        selectedPath.addAll(netImagesList);
        tmpSelectedImagesList.addAll(netImagesList);
    }

    public List<String> getSelectedImagesPaths() {
        return selectedPath;
    }

    /**
     * Toggles the path and returns true only when it was newly added; both removing it and
     * refusing it because the cap is reached return false.
     */
    public boolean selectImageByPath(String path) {
        if (isImageSelected(path)) {
            tmpSelectedImagesList.remove(path);
        } else {
            if (canAdd()) {
                tmpSelectedImagesList.add(path);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean selectImageByPosition(int position) {
        // Positions index the filtered list, so the same position can point to a different image
        // after setFilter.
        return selectImageByPath(filterImagesList.get(position).getPath());
    }

    public boolean isImageSelected(int position) {
        return isImageSelected(filterImagesList.get(position).getPath());
    }

    public boolean isImageSelected(String path) {
        return tmpSelectedImagesList.contains(path);
    }

    public void clearTmp() {
        tmpSelectedImagesList.clear();
        // Discards uncommitted selection changes by resetting the working list to the committed
        // one.
        tmpSelectedImagesList.addAll(selectedPath);
    }

    public boolean canAdd() {
        // Example: with a cap of 9, eight selected paths allow one more add; at nine, further adds
        // are refused.
        return tmpSelectedImagesList.size() < maxSelectNumber;
    }

    public LocalImageInfo getImageInfoAt(int position) {
        return filterImagesList.get(position);
    }

    public String getResultImageInfoAt(int position) {
        // Indexes the working selection, not the image list.
        return tmpSelectedImagesList.get(position);
    }

    public void clear() {
        imagesList.clear();
        selectedPath.clear();
        filterImagesList.clear();
        tmpSelectedImagesList.clear();
    }

    public String getFirstImagePath() {
        // Throws IndexOutOfBoundsException when no images are loaded.
        return imagesList.get(0).getPath();
    }

    public ArrayList<String> getDirectoryList() {
        return this.directoryList;
    }

    public Map<String, String> getDirectoryMap() {
        return this.directoryMap;
    }

    public int getSelectedImagesSize() {
        return tmpSelectedImagesList.size();
    }

    public void addCameraImage(String imageFilePath) {
        // Goes only into the committed list. The working list picks it up on the next clearTmp,
        // but a commit before that replaces the committed list with the working one, which does
        // not contain it.
        selectedPath.add(imageFilePath);
    }

    public void removeFromResult(int currentItem) {
        // Removes by index from the working selection, whereas selectImageByPath removes by value.
        tmpSelectedImagesList.remove(currentItem);
    }

    public int getDirectoryPicturesCountByKey(String key) {
        // An empty key returns the count of all loaded images; a key missing from the count map
        // yields null, which throws NullPointerException when unboxed to int.
        if (TextUtils.isEmpty(key))
            return imagesList.size();
        return directoryPicturesCountMap.get(key);
    }
}
