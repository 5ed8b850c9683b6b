/*
 * Builds a collage in the background and posts it as a notification. If enough time has passed
 * since the user last acted, it queries gallery photos, lays a random cached layout over a subset
 * of them in an offscreen CollageView, and hands the saved state to ResultProcessorService.
 * AutocreateCallback then calls showCollageNotification, which builds a preview from the rendered
 * file, deletes the file and posts a notification whose tap and dismiss intents go to
 * NotificationProcessingService.
 */
package com.norvenia.stickers_collage.scheduler;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.TypedValue;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.models.TargetSizeStrategy;
import com.norvenia.stickers.service.ResultProcessorService;
import com.norvenia.stickers.utils.ImageLoader;
import com.norvenia.stickers_collage.AllInOneChooseActivity;
import com.norvenia.stickers_collage.model.CollageData;
import com.norvenia.stickers_collage.utils.ClipRepository;
import com.norvenia.stickers_collage.utils.UserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class AutocreateSchedulingService extends IntentService {
	
	private NotificationManager mNM;
	
	public AutocreateSchedulingService() {
		super("SchedulingService");
	}
	
	public static boolean isEnabled(Context context) {
		return false;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The DEBUG action skips the interval check below, and both debug actions make the photo
		// query ignore the stored cutoff time.
		boolean debug = intent != null && "DEBUG".equals(intent.getAction());
		boolean debugTest = intent != null && "DEBUG_TEST_BEHAVIOUR".equals(intent.getAction());

		// Elapsed time since the bother time, which NotificationProcessingService resets on each
		// notification action; the debug test action divides the required period by 2016.
		long timeDelta = System.currentTimeMillis() - UserPreferences.getBotherUserTime(this);
		long minDelta = AbsEventReceiver.getBehaviourPeriod(getApplicationContext()) / (debugTest ? 2016 : 1);

		if (!debug && timeDelta < minDelta) {
			Log.i("AutoCollageReceiver","AutocreateService.onHandleIntent: Abort creating Collage, don't send so often: " + timeDelta);
		} else {
			try {
				boolean useNewPhotos = UserPreferences.isAutoCreateUseNew(getApplicationContext());
				PhotoSourceMode photoSourceMode = new PhotoSourceMode(useNewPhotos);

				Log.i("AutoCollageReceiver", "AutocreateService.onHandleIntent, useNewPhotos = " + useNewPhotos);
				ArrayList<Uri> photos = selectImages(photoSourceMode, debug || debugTest);

				createCollage(photos, photoSourceMode);

			} catch (Throwable th) {
				// Any failure from the query or layout code is logged and swallowed, so the run
				// simply ends.
				Log.e("AutoCollageReceiver", "AutocreateService.onHandleIntent", th);
			}
		}
	}

	private ArrayList<Uri> selectImages(PhotoSourceMode photoSourceMode, boolean ignoreTimestamp) {
		return PhotoSelector.queryPhotos(getApplicationContext(), photoSourceMode, ignoreTimestamp);
	}
	
	private void createCollage(ArrayList<Uri> photos, PhotoSourceMode photoSourceMode) {
		photos = PhotoSelector.pickSubset(getApplicationContext(), photos);
		if (photos == null || photos.size() < 2) {
			Log.i("AutoCollageReceiver","AutocreateService.createCollage: Abort creating Collage, Not enough images. Switch new/old");

			// Flipping the preference makes the next run query the other end of the gallery
			// (newest vs oldest) instead of the same empty range.
			boolean useNew = !UserPreferences.isAutoCreateUseNew(getApplicationContext());
			UserPreferences.setAutoCreateUseNew(getApplicationContext(), useNew);

			return;
		}

		int size = photos.size();
		CollageView view = new CollageView(getApplicationContext());
		view.setStickersEnabled(false);
		view.setSupportZoom(false);
		view.setImageUri(AllInOneChooseActivity.placeholderUri);
		int cachedCount = ClipRepository.getCachedCount(getApplicationContext(), size);
		int collageIndex = 0;
		// A random layout index is drawn only when more than one layout is cached for this photo
		// count; otherwise layout 0 is used.
		if (cachedCount > 1) {
			collageIndex = new Random().nextInt(cachedCount - 1);
		}
		CollageData collageData = ClipRepository.getClipCollection(getApplicationContext(), size, collageIndex);
		ArrayList<Clip> clips = collageData.getClips();
		int pos = 0;
		ClipParams clipParams = new ClipParams();
		clipParams.parseJson(collageData.getExtras());
		view.setClipParams(clipParams);
		view.setClips(clips);
		for (Clip clip : clips) {
			// Photos are reused in turn when the layout has more clips than photos: with 3 photos
			// and 4 clips, the fourth clip gets photo 0 again.
			Uri uri = photos.get(pos % size);
			CroppedImageDrawable drawable = new CroppedImageDrawable(getApplicationContext(), uri, null, null);
			drawable.setClipAndFit(clip);
			view.addSticker(drawable);
			pos++;
		}
		Bundle bundle = new Bundle();
		// The same bundle goes to the renderer and to the callback, which later puts it in the
		// notification tap intent as EXTRA_COLLAGE.
		view.saveState(bundle);
		String dst = new File(getExternalCacheDir(), "autocreate_share.jpg").toString();
		ResultProcessorService.processSticker(getApplicationContext(), bundle, dst, new TargetSizeStrategy(1.0F), new AutocreateCallback(this, photoSourceMode, bundle, collageIndex));
	}
	
	final void showCollageNotification(Bundle bundle, String dst, int layoutIndex) {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Intent intent = new Intent(this, NotificationProcessingService.class);
		intent.setAction("com.norvenia.stickers_collage.NOTIFICATION_PRESSED");
		intent.putExtra("EXTRA_COLLAGE", bundle);
		intent.putExtra("EXTRA_LAYOUT_INDEX", layoutIndex);
		PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		File dstFile = new File(dst);

		Bitmap bitmap = null;
        try {
			// The preview is 450dp wide and half as tall in pixels; at a density of 2.0 that gives
			// 900 x 450.
			int W = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450, getResources().getDisplayMetrics());
			int H = W / 2;

			Bitmap b = ImageLoader.load(this, Uri.fromFile(dstFile), W).get();

			try {
				//Crop to 450x225
				bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);

				Matrix matrix = new Matrix();
				// ScaleToFit.CENTER scales the whole rendered image to fit inside W x H, keeping
				// its aspect ratio, and centers it, so uncovered areas of the new bitmap stay
				// transparent.
				matrix.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, W, H), Matrix.ScaleToFit.CENTER);

				canvas.drawBitmap(b, matrix, null);
			} catch (Exception e) {
				// Fall back to the uncropped image
				bitmap = b;
				// Rethrowing skips b.recycle(), so the uncropped bitmap stays valid as the
				// notification image; the outer catch only prints it.
				throw e;
			}
			b.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The rendered file is deleted whether or not loading succeeded; if loading failed,
            // bitmap stays null and the notification has no picture.
            dstFile.delete();
        }

		Intent deleteIntent = new Intent(this, NotificationProcessingService.class);
		deleteIntent.setAction("com.norvenia.stickers_collage.NOTIFICATION_DELETE");
		// A request code taken from the current time keeps this pending intent distinct from the
		// tap intent, which uses request code 0.
		PendingIntent deletePendingIntent = PendingIntent.getService(getApplicationContext(), (int) System.currentTimeMillis() + 1, deleteIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setContentTitle(getString(R.string.app_name))
				.setTicker("There is a new collage.")
				.setContentText("There is a new collage.")
				.setContentIntent(pi)
				.setSmallIcon(R.mipmap.ic_notification)
				.setLargeIcon(bitmap)
				.setColor(0xFF0382FC)
				.setDeleteIntent(deletePendingIntent)
				.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null));

		Notification n = builder.build();
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		
		mNM.notify(24540, n);
		AbsEventReceiver.setBehaviour(getApplicationContext(), AbsEventReceiver.Behaviour.ANNOYING);

	}

}
