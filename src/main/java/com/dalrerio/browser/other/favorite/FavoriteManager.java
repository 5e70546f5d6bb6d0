/*
 * Keeps the user's favorite pages as an in-memory list of Tag title/URL pairs, mirrored to
 * favorite_url_list.json in the app's files directory. The single instance loads that file once
 * when it is created, or seeds seven sites when no file exists. addFavorite and unFavorite change
 * the list and then rewrite the whole file. isFavorited, isHasFavoriteContent and getFavoriteList
 * only read the in-memory list.
 */
package com.dalrerio.browser.other.favorite;

import android.util.Log;

import com.dalrerio.browser.FocusApplication;
import com.dalrerio.browser.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FavoriteManager {

	/**
	 * Created lazily by getInstance; the constructor runs init, so the first call reads the file
	 * on the calling thread.
	 */
	private static FavoriteManager instance;

	public static FavoriteManager getInstance() {
		if (instance == null) {
			synchronized (FavoriteManager.class) {
				if (instance == null) {
					instance = new FavoriteManager();
				}
			}
		}
		return instance;
	}

	/**
	 * addFavorite refuses a URL that is already present, so entries added through it never repeat
	 * a URL.
	 */
	private ArrayList<Tag> favoriteList = new ArrayList<>();

	private FavoriteManager() {
		init();
	}

	private void init() {
		long now = System.currentTimeMillis();
		File dir = FocusApplication.getAppContext().getFilesDir();
		Log.e("FavoriteManager", "dir is : " + dir.getAbsolutePath());

		File file = new File(dir, "favorite_url_list.json");
		// Each seeded addFavorite rewrites the file, so after the first run the file exists and
		// this branch is skipped; a file holding an empty list is not reseeded.
		if (!file.isFile() || !file.exists()) {
			addFavorite("Google", "https://www.google.com/");
			addFavorite("DuckDuckGo", "https://duckduckgo.com/");
			addFavorite("Bing", "https://www.bing.com/");
			addFavorite("Wikipedia", "https://www.wikipedia.org/");
			addFavorite("Yandex", "https://yandex.com/");
			addFavorite("Yahoo", "https://www.yahoo.com/");
			addFavorite("BaiDu", "https://www.baidu.com/");
		} else {
			try {
				FileInputStream inputStream = new FileInputStream(file);
				byte[] buff = new byte[1024];
				int size = -1;
				// Bytes are decoded once, at the end, so a character split across two reads stays whole.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((size = inputStream.read(buff)) > 0) {
					bytes.write(buff, 0, size);
				}
				inputStream.close();
				// A read or parse failure is caught below, leaving the list empty for this session
				// without touching the file.
				ArrayList<Tag> tags = (ArrayList<Tag>) GsonUtil.fromJson(bytes.toString(), new TypeToken<ArrayList<Tag>>() {
				}.getType());
				if (tags != null && !tags.isEmpty()) {
					favoriteList.addAll(tags);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.w("FavoriteManager", "init waste time :" + (System.currentTimeMillis() - now));
	}

	public boolean isFavorited(String url) {
		if (url == null) {
			return false;
		}
		boolean find = false;
		for (Tag t : favoriteList) {
			if (url.equals(t.getUrl())) {
				find = true;
				break;
			}
		}
		return find;
	}

	public void unFavorite(String url) {
		if (url == null) {
			return;
		}
		boolean find = isFavorited(url);
		if (!find) {
			return;
		}
		// isFavorited above guarantees a match, and the break ends the loop right after the
		// removal, before the iterator moves on over the changed list.
		for (Tag t : favoriteList) {
			if (url.equals(t.getUrl())) {
				favoriteList.remove(t);
				break;
			}
		}
		String json = GsonUtil.toJson(favoriteList);
		try {
			File file = new File(FocusApplication.getAppContext().getFilesDir(), "favorite_url_list.json");
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(json.getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addFavorite(String title, String url) {
		if (url == null) {
			return;
		}
		boolean find = isFavorited(url);
		if (find) {
			return;
		}
		title = title == null ? url : title;
		favoriteList.add(new Tag(title, url));
		String json = GsonUtil.toJson(favoriteList);
		try {
			File file = new File(FocusApplication.getAppContext().getFilesDir(), "favorite_url_list.json");
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(json.getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isHasFavoriteContent() {
		return !favoriteList.isEmpty();
	}

	/**
	 * Returns the live list, not a copy; UrlTagAdapter copies it into its own list.
	 */
	public ArrayList<Tag> getFavoriteList() {
		return favoriteList;
	}
}
