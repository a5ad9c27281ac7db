package fr.MileRix;

import android.graphics.Bitmap;

/**
 * Loads up to ten thumbnails for the page starting at pageStart, stopping early if paused is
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
		if (!history.paused)
			{
			history.busy = true;
			// Entries past the end of the array end the loop, so the last page may be short.
			for (int i=History.pageStart; i<History.pageStart+10; i++)
				{
				// slot of the picture on the current page of ten
				int slot = i % 10;
				if (!history.paused)
					{
					if (i >= History.historyEntries.length)
						break;

					final String[] parts = History.historyEntries[i].split("--");
					// Only entries with exactly six "--" fields get a picture; the others leave
					// their slot unchanged.
					if (parts.length == 6)
						{
						final String pictureName = parts[0];
						// The size is taken from the display height: for 800 px it is 560.
						final int picWidth = (int) (history.getWindowManager().getDefaultDisplay().getHeight() * 0.7);
						Bitmap pictureResult = null;
						if (LocationService.bitmapCache != null)
							{
							// The cached bitmap is scaled first; a null result falls back to a
							// download.
							pictureResult = ServerApi.getInstance().scaleBitmap(LocationService.bitmapCache.get(pictureName), picWidth, 0);
							}
						if (pictureResult == null)
							{
							pictureResult = ServerApi.getInstance().getPicture(pictureName, picWidth, 0, 0);
							}
						switch (slot)
							{
							case 0:
								history.photo1 = pictureResult;
								break;
							case 1:
								history.photo2 = pictureResult;
								break;
							case 2:
								history.photo3 = pictureResult;
								break;
							case 3:
								history.photo4 = pictureResult;
								break;
							case 4:
								history.photo5 = pictureResult;
								break;
							case 5:
								history.photo6 = pictureResult;
								break;
							case 6:
								history.photo7 = pictureResult;
								break;
							case 7:
								history.photo8 = pictureResult;
								break;
							case 8:
								history.photo9 = pictureResult;
								break;
							case 9:
								history.photo10 = pictureResult;
								break;
							}
						}

					}
				}
			// Without the handler message, busy is reset here so a later load may
			// start.
			if (!history.paused)
				history.viewHandler.sendEmptyMessage(0);
			else
				history.busy = false;
			}
		}
	}
