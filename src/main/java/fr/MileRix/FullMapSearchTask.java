/*
 * Finds users around FullMap's static position, sorts them nearest first, and stores up to 100 raw
 * records in the static FullMap.sortedUsers before signalling map.handler with message 0. The
 * saved filter and the age range come from FullMap files; with none saved, the filter is empty and
 * the ages default to 18 to 70. Server replies are "##"-separated records of "--"-separated
 * fields. Each record is keyed by a zero-padded distance, so a plain string sort orders them.
 * sortedUsers is cleared first, so the handler sees an empty list when nothing was found.
 */
package fr.MileRix;

import java.util.Arrays;

final class FullMapSearchTask implements Runnable {
    private FullMap map;

    FullMapSearchTask(final FullMap map){
        this.map = map;
    }

    public final void run() {
            String filter = new String();
            filter = map.readFile("filterSaved");
            if (filter != null && !filter.equals("")) {
            } else {filter = "";}

            String ages = map.readFile("age2MinMax");
            int ageMin2 = 18;
            int ageMax2 = 70;
            if (ages.contains("##")) {
                String tmpA[] = ages.split("##");
                ageMin2 = Integer.parseInt(tmpA[0]);
                ageMax2 = Integer.parseInt(tmpA[1]);
            }

            // The advanced search finds the users around with no distance limit; their ids then
            // fetch History's six-field records "id--lat--lng--name--date--sex".
            String usersAround = ServerApi.getInstance().getPositions(FullMap.latitude, FullMap.longitude, map.sex, filter, true, 0, ageMin2, ageMax2, "");
            String historyInfo = usersAround == null ? null : ServerApi.getHistoryInfo(map.getSavedId(), map.getSavedPassword(), FullMap.join(usersAround, "--"));
            FullMap.sortedUsers = "";
            if (historyInfo != null && historyInfo.indexOf("##") > 0) {
                String tmpUsers[] = historyInfo.split("##");
                String usersByDist[] = new String[tmpUsers.length];
                for (int ix = 0; ix < tmpUsers.length; ix++) {
                    String tmpLine[] = tmpUsers[ix].split("--");
                    // Coordinates arrive as integer microdegrees, e.g. 48856600 becomes 48.8566.
                    double lat = Integer.parseInt(tmpLine[1]) / 1E6;
                    double lng = Integer.parseInt(tmpLine[2]) / 1E6;
                    String strValue = "";
                    int calculDist = 0;
                    calculDist = FullMap.distanceMeters(lat,lng);
                    if (calculDist != -1) {
                        // Seven-digit padding makes string order match numeric order up to 9999999
                        // m, e.g. 1234 becomes "0001234"; an unknown distance (-1) becomes
                        // "0000000" and sorts first.
                        strValue = String.format("%07d", calculDist);
                    } else {
                        strValue = "0000000";
                    }
                    usersByDist[ix] = strValue + "##" + tmpLine[0];
                }
                // Zero-padded distances sort the users nearest first; only the first 100 are kept
                Arrays.sort(usersByDist);
                for (int ix2 = 0; ix2 < usersByDist.length; ix2++) {
                    if (ix2 < 100) {
                        String curUser = "";
                        String strDist = usersByDist[ix2];
                        curUser = strDist.substring(strDist.indexOf("##") + 2);
                        // Each kept id is looked up again in the original records so that the full
                        // six-field line, not just the id, is appended.
                        for (int ix3 = 0; ix3 < tmpUsers.length; ix3++) {
                            String strCompare = tmpUsers[ix3];
                            String tmpLine1[] = strCompare.split("--");
                            String strId = tmpLine1[0];
                            if (curUser.equals(strId)) {
                                FullMap.sortedUsers += strCompare + "##";
                                break;
                            }
                        }
                    }
                }
            }
            map.handler.sendEmptyMessage(0);
    }
}
