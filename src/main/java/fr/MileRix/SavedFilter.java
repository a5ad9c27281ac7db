/*
 * Splits a saved filter string on its separator and keeps the first 28 parts by position, padding
 * with "" where the string has fewer; each getter returns one fixed slot.
 */
package fr.MileRix;

/**
 * The map filter as Filter saves it in "filterSaved": 28 index lists, each followed by "SEP", in
 * the order maritalStatus ... eating. A missing field, or the whole of "", gives "".
 */
final class SavedFilter {

	/**
	 * Holds exactly 28 entries, and after construction none is null.
	 */
	private final String[] choices = new String[28];

	SavedFilter(String allChoicesSeparatedBySEP) {
		// The -1 limit keeps trailing empty parts; a null argument throws NullPointerException.
		String[] fields = allChoicesSeparatedBySEP.split("SEP", -1);
		for (int i = 0; i < choices.length; i++) {
			// Example: "1SEP2-3" gives choices[0] = "1", choices[1] = "2-3" and "" for the other
			// 26; parts past the 28th, such as the empty one after a final separator, are dropped.
			choices[i] = i < fields.length ? fields[i] : "";
		}
	}

	final String getMaritalStatus() { return choices[0]; }
	final String getLivingAloneOrNot() { return choices[1]; }
	final String getKids() { return choices[2]; }
	final String getNationality() { return choices[3]; }
	final String getReligion() { return choices[4]; }
	final String getPracticing() { return choices[5]; }
	final String getWork() { return choices[6]; }
	final String getStudies() { return choices[7]; }
	final String getIncome() { return choices[8]; }
	final String getHeight() { return choices[9]; }
	final String getWeight() { return choices[10]; }
	final String getAppearance() { return choices[11]; }
	final String getHairColor() { return choices[12]; }
	final String getHairLength() { return choices[13]; }
	final String getEyes() { return choices[14]; }
	final String getEthnicOrigin() { return choices[15]; }
	final String getStyle() { return choices[16]; }
	final String getCharacter() { return choices[17]; }
	final String getRomantic() { return choices[18]; }
	final String getMarriage() { return choices[19]; }
	final String getMusic() { return choices[20]; }
	final String getMovie() { return choices[21]; }
	final String getPets() { return choices[22]; }
	final String getHobbies() { return choices[23]; }
	final String getGoingOut() { return choices[24]; }
	final String getSport() { return choices[25]; }
	final String getSmoking() { return choices[26]; }
	final String getEating() { return choices[27]; }
}
