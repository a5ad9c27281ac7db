/*
 * Parses one server reply string into typed fields. The reply is split on its separator, the seven
 * leading fields and the three fields between the two criteria blocks are read by position, and
 * each 28-entry block is copied whole into its own array. The plain getters and setters work on
 * the parsed values only, and the criteria getters index those arrays, so a getter's index must
 * match the field's place in the reply. Nothing here talks to the server or writes a file.
 */
package fr.MileRix;

/**
 * Own profile as ServerApi.getFullProfile(id, pwd, id, true) answers it, and as
 * UpdateProfile.saveProfileLocally writes it back: 66 fields, each followed by "--##".
 * Order: name, sex, mail, level match, e-mail flag ("on" or ""), birth year, free text,
 * the 28 "You" criteria, sex2 (the sex looked for), minimum and maximum age, the 28 "2" criteria.
 * Sex is 0 for a man, 1 for a woman. A criterion is an index list ("n" or "a-b-...").
 * The constructor throws on a null, short or non-numeric answer; callers catch it.
 */
final class FullProfile {
	
	/**
	 * Size of each criteria block; the length check and every offset after field 6 derive from it,
	 * so changing it moves sex2, the ages and the second block.
	 */
	private static final int CRITERIA = 28;
	
	private String name;
	private int sex;
	private String email;
	private int levelMatch;
	private boolean emailEnabled;
	private int birthYear;
	private String freeText;
	/**
	 * Filled only by the constructor; no setter replaces or edits an entry.
	 */
	private String[] criteria = new String[CRITERIA];
	private int sex2;
	private int ageMin2;
	private int ageMax2;
	private String[] criteria2 = new String[CRITERIA];
	
	FullProfile(String profile) {
		// -1 keeps the empty fields, also the last ones
		String[] fields = profile.split("--##", -1);
		// 10 + 2 * 28 = 66: seven leading fields, 28 criteria, three fields for sex2 and the ages,
		// then 28 more criteria; any entries past the 66th are ignored.
		if (fields.length < 10 + 2 * CRITERIA) {
			throw new IllegalArgumentException("Profile has " + fields.length + " fields");
		}
		name = fields[0];
		// trim lets padded numbers such as " 1" parse, while an empty or non-numeric field throws
		// NumberFormatException, which is an IllegalArgumentException like the length error.
		sex = Integer.parseInt(fields[1].trim());
		email = fields[2];
		levelMatch = Integer.parseInt(fields[3].trim());
		// Exact, case-sensitive comparison without trim: "on" gives true, anything else gives
		// false.
		emailEnabled = fields[4].equals("on");
		birthYear = Integer.parseInt(fields[5].trim());
		freeText = fields[6];
		// Copies fields 7 to 34 into criteria[0..27].
		System.arraycopy(fields, 7, criteria, 0, CRITERIA);
		// Index 7 + 28 = 35; the ages follow at 36 and 37.
		sex2 = Integer.parseInt(fields[7 + CRITERIA].trim());
		ageMin2 = Integer.parseInt(fields[8 + CRITERIA].trim());
		ageMax2 = Integer.parseInt(fields[9 + CRITERIA].trim());
		// Copies fields 38 to 65 into criteria2; 65 is the last field the length check requires.
		System.arraycopy(fields, 10 + CRITERIA, criteria2, 0, CRITERIA);
	}
	
	final String getName() { return name; }
	/**
	 * Setters change only this object and check nothing, so a sex other than 0 or 1 is kept as
	 * given.
	 */
	final void setName(String name) { this.name = name; }
	final int getSex() { return sex; }
	final void setSex(int sex) { this.sex = sex; }
	final String getEmail() { return email; }
	final void setEmail(String email) { this.email = email; }
	final int getLevelMatch() { return levelMatch; }
	final void setLevelMatch(int levelMatch) { this.levelMatch = levelMatch; }
	final boolean isEmailEnabled() { return emailEnabled; }
	final void setEmailEnabled(boolean emailEnabled) { this.emailEnabled = emailEnabled; }
	final int getBirthYear() { return birthYear; }
	final void setBirthYear(int birthYear) { this.birthYear = birthYear; }
	final String getFreeText() { return freeText; }
	final void setFreeText(String freeText) { this.freeText = freeText; }
	final int getSex2() { return sex2; }
	final void setSex2(int sex2) { this.sex2 = sex2; }
	final int getAgeMin2() { return ageMin2; }
	final void setAgeMin2(int ageMin2) { this.ageMin2 = ageMin2; }
	final int getAgeMax2() { return ageMax2; }
	final void setAgeMax2(int ageMax2) { this.ageMax2 = ageMax2; }
	
	// The 28 "You" criteria, in the order of the reply
	final String getMaritalStatus() { return criteria[0]; }
	final String getLivingAloneOrNot() { return criteria[1]; }
	final String getKids() { return criteria[2]; }
	final String getNationality() { return criteria[3]; }
	final String getReligion() { return criteria[4]; }
	final String getPracticing() { return criteria[5]; }
	final String getWork() { return criteria[6]; }
	final String getStudies() { return criteria[7]; }
	final String getIncome() { return criteria[8]; }
	final String getHeight() { return criteria[9]; }
	final String getWeight() { return criteria[10]; }
	final String getAppearance() { return criteria[11]; }
	final String getHairColor() { return criteria[12]; }
	final String getHairLength() { return criteria[13]; }
	final String getEyes() { return criteria[14]; }
	final String getEthnicOrigin() { return criteria[15]; }
	final String getStyle() { return criteria[16]; }
	final String getCharacter() { return criteria[17]; }
	final String getRomantic() { return criteria[18]; }
	final String getMarriage() { return criteria[19]; }
	final String getMusic() { return criteria[20]; }
	final String getMovie() { return criteria[21]; }
	final String getPets() { return criteria[22]; }
	final String getHobbies() { return criteria[23]; }
	final String getGoingOut() { return criteria[24]; }
	final String getSport() { return criteria[25]; }
	final String getSmoking() { return criteria[26]; }
	/**
	 * Index 27 is fields[34], the last entry of the first block.
	 */
	final String getEating() { return criteria[27]; }
	
	// The 28 criteria looked for, same order
	final String getMaritalStatus2() { return criteria2[0]; }
	final String getLivingAloneOrNot2() { return criteria2[1]; }
	final String getKids2() { return criteria2[2]; }
	final String getNationality2() { return criteria2[3]; }
	final String getReligion2() { return criteria2[4]; }
	final String getPracticing2() { return criteria2[5]; }
	final String getWork2() { return criteria2[6]; }
	final String getStudies2() { return criteria2[7]; }
	final String getIncome2() { return criteria2[8]; }
	final String getHeight2() { return criteria2[9]; }
	final String getWeight2() { return criteria2[10]; }
	final String getAppearance2() { return criteria2[11]; }
	final String getHairColor2() { return criteria2[12]; }
	final String getHairLength2() { return criteria2[13]; }
	final String getEyes2() { return criteria2[14]; }
	final String getEthnicOrigin2() { return criteria2[15]; }
	final String getStyle2() { return criteria2[16]; }
	final String getCharacter2() { return criteria2[17]; }
	final String getRomantic2() { return criteria2[18]; }
	final String getMarriage2() { return criteria2[19]; }
	final String getMusic2() { return criteria2[20]; }
	final String getMovie2() { return criteria2[21]; }
	final String getPets2() { return criteria2[22]; }
	final String getHobbies2() { return criteria2[23]; }
	final String getGoingOut2() { return criteria2[24]; }
	final String getSport2() { return criteria2[25]; }
	final String getSmoking2() { return criteria2[26]; }
	/**
	 * Index 27 is fields[65], the last field the constructor reads.
	 */
	final String getEating2() { return criteria2[27]; }
}
