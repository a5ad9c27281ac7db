package fr.MileRix;

/**
 * Manage POIs.
 * 
 */
public final class InfoEntry {
	/** Is enabled or not? */
	private boolean active = false;
	/** Information title */
	private String title;
	/** Information adress */
	private String address;
	/** Latitude (in microdegres) */
	private int latitude;
	/** Longitude (in microdegres) */
	private int longitude;

	/**
	 * Constructor, extracts information from a string.
	 * @param fullInfo_p String which contains all the informations
	 * @throws Exception 
	 */
	public InfoEntry(final String fullInfo_p) throws Exception{
		if (fullInfo_p == null){
			throw new Exception("Invalid entry: fullInfo_p is null");			
		}

		// The entry holds title, address, latitude, longitude and active flag, separated by "--";
		// extra fields are ignored.
		final String[] content = fullInfo_p.split("--");
		// Fewer than five fields fails here rather than at an array index.
		if (content.length < 5){
			throw new Exception("Invalid entry: content.length="+content.length);
		}

		this.title = content[0];
		this.address = content[1];
		// Degrees become microdegrees, so 48.8566 gives about 48856600. A non-numeric value throws
		// NumberFormatException.
		this.latitude = (int)(Float.parseFloat(content[2]) * 1000000);
		this.longitude = (int)(Float.parseFloat(content[3]) * 1000000);
		// Only the exact text "1" marks the entry as active.
		this.active = content[4].equals("1");
	}


	/**
	 * Gives the title of the entry.
	 * @return The title.
	 */
	public final String getTitle() {
		return this.title;
	}

	/**
	 * Gives the address of the entry.
	 * @return The address.
	 */
	public final String getAddress() {
		return this.address;
	}

	/**
	 * Gives the latitude of the entry.
	 * @return The latitude.
	 */
	public final int getLatitude() {
		return this.latitude;
	}

	/**
	 * Gives the longitude of the entry.
	 * @return The longitude.
	 */
	public final int getLongitude() {
		return this.longitude;
	}

	/**
	 * The state of the entry.
	 * @return The active state.
	 */
	public final boolean isActive() {
		return this.active;
	}

}
