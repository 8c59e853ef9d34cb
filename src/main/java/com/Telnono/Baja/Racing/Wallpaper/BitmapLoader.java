/*
 * Loads bitmaps from app assets on a background worker and caches them in memory behind soft
 * references. loadDrawable either answers at once from the cache or queues a request and returns
 * null. One worker thread drains the queue, decodes each asset, caches it and posts the drawable
 * to the request's callback through the handler. The queue and the thread field are shared with
 * the worker under the loader's own lock.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapLoader {
	final BitmapCache cache;
	/**
	 * Bound to the looper of the thread that builds the loader, so every callback runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();
	private final LoaderThread loader = new LoaderThread();
	private final ArrayList<LoadRequest> queue;
	private WeakReference<Context> contextRef = null;
	/**
	 * Stays unstarted until the first cache miss; a worker that finds the queue empty swaps in a
	 * fresh unstarted thread.
	 */
	private Thread thread = new Thread(loader);
	private static final String TAG = "com.Telnono.Baja.Racing.Wallpaper.BitmapLoader";

	private BitmapLoader(BitmapCache cache, Context context) {
		this.cache = cache;
		this.queue = new ArrayList<LoadRequest>();
		this.contextRef = new WeakReference<Context>(context);
	}

	public static BitmapLoader create(Context context) {
		return new BitmapLoader(new MemoryBitmapCache(), context);
	}

	/**
	 * A hit with a live bitmap returns a drawable and never calls the callback. A miss, or a
	 * bitmap the GC has cleared, queues the request and returns null. A worker that is already
	 * running picks up the new request, because both sides take this lock.
	 */
	public final synchronized BitmapDrawable loadDrawable(String path, LoadCallback callback) {
		if (cache.contains(path)) {
			Bitmap bitmap = cache.get(path);
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}
		LoadRequest request = new LoadRequest(path, callback);
		queue.add(request);

		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		} else if (thread.getState() == Thread.State.TERMINATED) {
			thread = new Thread(loader);
			thread.start();
		}
		return null;
	}

	public interface LoadCallback {
		public void onLoaded(BitmapDrawable drawable);
	}

	final class LoadRequest {
		final String path;
		final LoadCallback callback;

		public LoadRequest(String path, LoadCallback callback) {
			this.path = path;
			this.callback = callback;
		}
	}

	final class LoaderThread implements Runnable {
		public final void run() {
			synchronized (this) {
				while (true) {
					final LoadRequest request;
					// The worker takes its next request, or sees the queue empty and leaves a fresh
					// thread in its place, under the loader's lock that loadDrawable holds, so no
					// request is left queued behind a worker that is exiting.
					synchronized (BitmapLoader.this) {
						if (queue.size() == 0) {
							thread = new Thread(loader);
							return;
						}
						request = queue.remove(0);
					}
					if (request == null) {
						return;
					}

					// The path may already be cached, for example when it was queued twice. The
					// callback then rereads the cache on the handler thread and is skipped if the
					// soft reference was cleared in the meantime.
					if (cache.contains(request.path)) {
						if (cache.get(request.path) != null) {
							handler.post(new Runnable() {
								public final void run() {
									if (request.callback != null) {
										Bitmap bitmap = cache.get(request.path);
										if (bitmap != null) {
											request.callback.onLoaded(new BitmapDrawable(bitmap));
										}
									}
								}
							});
							continue;
						}
					}

					Context context = null;
					if (contextRef != null) {
						context = contextRef.get();
					}
					// If the context was collected, the asset throws IOException, or decoding
					// yields null, the request is dropped and its callback never runs.
					if (context != null) {
						try {
							InputStream is = context.getResources().getAssets().open(request.path);
							try {
								// Limit decoding size to the screen's smaller dimension
								if (!BitmapDecoder.isSizeSet()) {
									// Example: on a 720 by 1280 screen both limits become 720.
									// They are set only while the decoder reports no size.
									int minDimension = ScreenSizes.getMinDimension();
									if (minDimension > 0) {
										BitmapDecoder.maxHeight = minDimension;
										BitmapDecoder.maxWidth = minDimension;
									}
								}
								final Bitmap bitmap = BitmapDecoder.decode(is, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
								if (bitmap != null) {
									cache.put(request.path, bitmap);
									final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
									handler.post(new Runnable() {
										public final void run() {
											if (request.callback != null) {
												request.callback.onLoaded(drawable);
											}
										}
									});
								}
							} finally {
								is.close();
							}
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

	protected static final class MemoryBitmapCache implements BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

		public MemoryBitmapCache() {
		}

		/**
		 * Callers must check contains first. The result is null once the soft reference is
		 * cleared, and entries are never removed.
		 */
		public final synchronized Bitmap get(String path) {
			return bitmaps.get(path).get();
		}

		public final synchronized void put(String path, Bitmap bitmap) {
			bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
		}

		public final synchronized boolean contains(String path) {
			return bitmaps.containsKey(path);
		}
	}

	protected interface BitmapCache {
		public Bitmap get(String path);

		public void put(String path, Bitmap bitmap);

		public boolean contains(String path);
	}
}
