package fr.MileRix;

import android.graphics.Bitmap;

/**
 * Loads up to ten thumbnails for the page starting at firstIndex, stopping early if stopLoading is
 * set.
 */
final class HistoryBitmapLoader implements Runnable
	{
	private History history;

	HistoryBitmapLoader(History history)
		{
		this.history = history;
		}

	@Override
	public final void run()
		{
		if (!history.stopLoading)
			{
			history.loadingPictures = true;
			// Entries past the end of the array end the loop, so the last page may be short.
			for (int i=History.firstIndex; i<History.firstIndex+10; i++)
				{
				// slot of the picture on the current page of ten
				int showThisNumber = i % 10;
				if (!history.stopLoading)
					{
					if (i >= History.entries.length)
						break;

					final String[] detailsDivided = History.entries[i].split("--");
					// Only entries with exactly six "--" fields get a picture; the others leave
					// their slot unchanged.
					if (detailsDivided.length == 6)
						{
						final String pictureName = detailsDivided[0];
						// The size is taken from the display height: for 800 px it is 560.
						final int picWidth = (int) (history.getWindowManager().getDefaultDisplay().getHeight() * 0.7);
						Bitmap pictureResult = null;
						if (LocationService.pictureCache != null)
							{
							// The cached bitmap is scaled first; a null result falls back to a
							// download.
							pictureResult = ServerApi.getInstance().scaleBitmap((Bitmap) LocationService.pictureCache.get(pictureName), picWidth, 0);
							}
						if (pictureResult == null)
							{
							pictureResult = ServerApi.getInstance().getPicture(pictureName, picWidth, 0, 0);
							}
						switch (showThisNumber)
							{
							case 0:
								history.picture0 = pictureResult;
								break;
							case 1:
								history.picture1 = pictureResult;
								break;
							case 2:
								history.picture2 = pictureResult;
								break;
							case 3:
								history.picture3 = pictureResult;
								break;
							case 4:
								history.picture4 = pictureResult;
								break;
							case 5:
								history.picture5 = pictureResult;
								break;
							case 6:
								history.picture6 = pictureResult;
								break;
							case 7:
								history.picture7 = pictureResult;
								break;
							case 8:
								history.picture8 = pictureResult;
								break;
							case 9:
								history.picture9 = pictureResult;
								break;
							}
						}

					}
				}
			// Without the handler message, loadingPictures is reset here so a later load may
			// start.
			if (!history.stopLoading)
				history.pictureHandler.sendEmptyMessage(0);
			else
				history.loadingPictures = false;
			}
		}
	}
