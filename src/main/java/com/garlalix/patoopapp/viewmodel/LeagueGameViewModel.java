/*
 * Turns fixtures from three sources into one flat list of game rows and date header rows for a
 * league: elements of class footballbox in a jsoup HTML document, the tables inside a news_data
 * element of another document, and a list of already parsed fixture records. Each public method
 * replaces the static list BottomSheetDialogFragmentLeague.gamesList with a new one and fills it,
 * so the list holds the outcome of the last call and the caller reads it from there. Team names
 * are mapped through teamsNameObject.teams, flag URLs come from flagsObject.flags, and kick-off
 * dates become Iranian calendar dates through CalendarTool. Game rows have cellType 1 and headers
 * cellType 0. An exception that reaches a method's outer try makes it return 0.
 */
package com.garlalix.patoopapp.viewmodel;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentLeague;
import com.garlalix.patoopapp.model.FlagsObject;
import com.garlalix.patoopapp.model.GameListRespon;
import com.garlalix.patoopapp.model.GameRespons;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.model.TeamsNameObject;
import com.garlalix.patoopapp.utils.CalendarTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Keeps no fields; the public methods do not depend on each other and can be called in any order.
 */
public class LeagueGameViewModel extends ViewModel {

    /**
     * Reads every footballbox element into a game row, sorts the rows by kick-off, inserts date
     * headers and returns the index to scroll to. A match whose date or time cannot be read is
     * left out. The week argument only changes which branch handles a time without a UTC offset,
     * and leagueObject supplies the label and image put on every row.
     */
    public int getMatchweekDataWiki(Document document, TeamsNameObject teamsNameObject, int week, FlagsObject flagsObject, LeagueObject leagueObject) {

        try {

            Elements matchWeekElements = document.getElementsByClass("footballbox");

            // Replaced before the loop, so rows from an earlier call are gone even if this call
            // then fails; on failure the list keeps whatever was added before the exception.
            BottomSheetDialogFragmentLeague.gamesList = new ArrayList<>();
            GameRespons game;
            for (int i = 0; i < matchWeekElements.size(); i++) {
                Element temp = matchWeekElements.get(i);
                game = new GameRespons();

                String homeName = temp.getElementsByClass("fhome").text();
                boolean homeNameExist = true;
                // A side whose text contains "Group" or "Match" is shown as "-" and is not looked
                // up in the name map.
                if (homeName.contains("Group") || homeName.contains("Match")) {
                    homeNameExist = false;
                }
                if (homeNameExist) {
                    // A missing or empty entry in the name map keeps the text from the page, so
                    // unmapped teams still show.
                    String name = teamsNameObject.teams.get(homeName);
                    if (name == null || name.equalsIgnoreCase("")) {
                        name = homeName;
                    }
                    homeName = name;
                } else {
                    homeName = "-";
                }


                // Same rules as for the home side.
                String awayName = temp.getElementsByClass("faway").text();
                boolean awayNameExist = true;
                if (awayName.contains("Group") || awayName.contains("Match")) {
                    awayNameExist = false;
                }
                if (awayNameExist) {
                    String name = teamsNameObject.teams.get(awayName);
                    if (name == null || name.equalsIgnoreCase("")) {
                        name = awayName;
                    }
                    awayName = name;
                } else {
                    awayName = "-";
                }

                game.homeTeam = homeName;
                game.awayTeam = awayName;

                // Runs after the names are mapped, so the flag lookups use the mapped names as
                // keys.
                setGameImage(game, flagsObject);

                String result;
                try {
                    // Only the first fscore element is read; if there is none, get(0) throws and
                    // the catch below sets the result to "-".
                    String newResult = temp.getElementsByClass("fscore").get(0).text();
                    // A score cell containing "Match" holds no score yet.
                    if (newResult.contains("Match")) {
                        result = "-";
                    } else {

                        if (newResult.contains("a.e.t.")) {

                            // The pattern is a regular expression whose dots match any character;
                            // the text around the marker is kept, so a trailing space can stay on
                            // the second score.
                            newResult = newResult.replaceAll("\\(a.e.t.\\)", "");

                            // A non-null value is the text of the first header cell found inside
                            // the fgoals elements.
                            String penaltyScore = getPenaltyResult(temp.getElementsByClass("fgoals"));
                            if (penaltyScore != null) {

                                String[] penaltySplit = penaltyScore.split("–");


                                String score = newResult.split("–")[1] + " - " + newResult.split("–")[0];
                                // Both scores are swapped around the en dash: "1–1 " with
                                // penalties "4–3" gives "1  - 1P(3)-(4)".
                                result = score + "P(" + penaltySplit[1] + ")-(" + penaltySplit[0] + ")";
                            } else {
                                result = newResult.split("–")[1] + " - " + newResult.split("–")[0];
                            }

                        } else {
                            // A plain score "2–0" becomes "0 - 2"; a text without an en dash makes
                            // index 1 throw, which gives "-".
                            result = newResult.split("–")[1] + " - " + newResult.split("–")[0];
                        }
                    }
                } catch (Exception e) {
                    result = "-";
                }

                String dateInIran;
                String hour;
                // Created for every box; it only receives a Gregorian date once the date and time
                // have parsed.
                CalendarTool calendarTool = new CalendarTool();
                try {

                    String timeStr;
                    Elements ftimeElements = temp.getElementsByClass("ftime");
                    // No ftime element means no kick-off time: only the date is kept, and timeStr
                    // becomes the "--:--" marker that later selects date-only parsing.
                    if (ftimeElements == null || ftimeElements.size() == 0) {
                        timeStr = null;
                    } else {
                        timeStr = temp.getElementsByClass("ftime").get(0).text();
                    }

                    if (timeStr == null) {
                        // The date comes from the first element found with this class; if none
                        // exists, get(0) throws and the catch at the end leaves the box out.
                        dateInIran = temp.getElementsByClass("bday dtstart published updated").get(0).text();
                        timeStr = "--:--";
                    } else {
                        if (!timeStr.equalsIgnoreCase("")) {

                            // A time text containing "-:-" keeps only the date in dateInIran while
                            // timeStr stays as read from the page.
                            if (timeStr.contains("-:-")) {
                                dateInIran = temp.getElementsByClass("bday dtstart published updated").get(0).text();
                            } else {

                                // The "±" and "−" signs are rewritten so Long.parseLong can read them.
                                // "UTC±0" becomes "UTC+0:0", which splits into hours "+0" and minutes
                                // "0", an offset of zero; "UTC−3" becomes "UTC-3".
                                timeStr = timeStr.replaceAll("±0", "+0:0").replaceAll("±", "+0:0").replaceAll("−", "-");

                                // A parenthesised part that contains "UTC" replaces the whole time
                                // text; any other parenthesised text is removed by a regular
                                // expression built from it.
                                if (timeStr.contains("(") && timeStr.contains(")")) {
                                    String afterParen = timeStr.substring(timeStr.indexOf("(") + 1);
                                    String inParens = afterParen.substring(0, afterParen.indexOf(")"));
                                    if (inParens.contains("UTC")) {
                                        timeStr = inParens;
                                    } else {
                                        timeStr = timeStr.replaceAll("(" + inParens + ")", "");
                                    }
                                }
                                if (!timeStr.contains("UTC")) {
                                    // no UTC offset given: read date and time as GMT+02:00, or take GMT+03:00
                                    if (timeStr.length() > 5) {
                                        String dateText = temp.getElementsByClass("bday dtstart published updated").get(0).text();
                                        String s = dateText.replaceAll("–", "-") + " " + timeStr.split(" ")[0] + " GMT+02:00";
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm z", Locale.getDefault());
                                        dateInIran = sdf.format(sdf.parse(s));
                                    } else if (week == 4) {
                                        String dateText = temp.getElementsByClass("bday dtstart published updated").get(0).text();
                                        String s = dateText.replaceAll("–", "-") + " " + timeStr.split(" ")[0] + " GMT+02:00";
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm z", Locale.getDefault());
                                        dateInIran = sdf.format(sdf.parse(s));
                                    } else {
                                        // Here the time is not converted: " GMT+03:00" is appended
                                        // and the text is parsed with that zone further down.
                                        dateInIran = temp.getElementsByClass("bday dtstart published updated").get(0).text() + " " + timeStr + " GMT+03:00";
                                    }


                                } else {
                                    // UTC offset given: shift the local time by it
                                    String dateText = temp.getElementsByClass("bday dtstart published updated").get(0).text();
                                    // Set before the offset is read, so if the offset cannot be
                                    // parsed the date keeps the raw time text.
                                    dateInIran = dateText + " " + timeStr;
                                    try {
                                        // For "18:00 UTC+3" the split gives "18:00" and "+3"; a
                                        // colon form such as "+5:30" adds 30 minutes to 5 hours,
                                        // giving 19,800,000 ms.
                                        String[] timeDiffSplit = timeStr.split(" UTC");
                                        long offsetMillis;
                                        String[] offsetParts = timeDiffSplit[1].split(":");
                                        if (offsetParts.length > 1) {
                                            offsetMillis = Long.parseLong(offsetParts[1]) * 60 * 1000;
                                            offsetMillis += Long.parseLong(offsetParts[0]) * 60 * 60 * 1000;
                                        } else {
                                            // Without a minutes part, "+3" gives 3 × 3,600,000 =
                                            // 10,800,000 ms.
                                            offsetMillis = Long.parseLong(timeDiffSplit[1]) * 60 * 60 * 1000;
                                        }
                                        try {
                                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm z", Locale.ENGLISH);
                                            SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm z", Locale.getDefault());
                                            // The English-locale parser reads the text as written,
                                            // and subtracting the offset moves the instant back,
                                            // so with +3 the time comes out three hours earlier
                                            // before it is printed in the device time zone.
                                            Date date1 = sf.parse(dateInIran);
                                            long t = date1.getTime();
                                            date1.setTime(t - offsetMillis);
                                            dateInIran = sf2.format(date1);
                                        } catch (Exception e) {
                                            try {
                                                // Second attempt with the "zzz" zone pattern; if it
                                                // fails too, the error is only logged and dateInIran
                                                // keeps the unconverted text.
                                                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm zzz", Locale.ENGLISH);
                                                SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm zzz", Locale.getDefault());
                                                Date date1 = sf.parse(dateInIran);
                                                long t = date1.getTime();
                                                date1.setTime(t - offsetMillis);
                                                dateInIran = sf2.format(date1);
                                            } catch (Exception e3) {
                                                try {
                                                    Log.e("hi", "" + e3);
                                                } catch (Exception e4) {
                                                    Log.e("hi", "" + e4);
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        Log.e("hi", "" + e);
                                    }
                                }
                            }
                        } else {
                            dateInIran = temp.getElementsByClass("bday dtstart published updated").get(0).text();
                            timeStr = "--:--";
                        }
                    }

                    // En dashes in the date become hyphens so the yyyy-MM-dd patterns below can
                    // read them.
                    dateInIran = dateInIran.replaceAll("–", "-");

                    Date date1;

                    // The "--:--" marker selects a date-only parse; every other text needs a time
                    // and a zone, and a failed parse lands in the catch below.
                    if (timeStr.contains("--:--")) {
                        date1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateInIran);
                    } else {
                        date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm zzz", Locale.getDefault()).parse(dateInIran);
                    }

                    // The date is printed again as "dd MM yyyy" and split into day, month and
                    // year, which setGregorianDate takes in the order year, month, day.
                    String s = new SimpleDateFormat("dd MM yyyy", Locale.getDefault()).format(date1);
                    hour = timeStr.contains("--:--") ? "-" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date1);
                    String[] dateParts = s.split(" ");

                    calendarTool.setGregorianDate(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[0]));

                } catch (Exception e) {
                    // Both values null mark the box as unreadable, and the check below then leaves
                    // it out of the list.
                    dateInIran = null;
                    hour = null;
                }

                // Only boxes whose date parsed are kept; date holds the Iranian date and timeDate
                // the full date text that the sort parses.
                if (hour != null) {
                    game.date = calendarTool.getIranianDate();
                    game.timeDate = dateInIran;
                    game.time = hour;
                    game.homeTeam = homeName;
                    game.awayTeam = awayName;
                    game.status = "";
                    game.result = result;
                    game.cellType = 1;
                    game.week = leagueObject.leagueName;
                    game.leagueImage = leagueObject.leagueImage;
                    BottomSheetDialogFragmentLeague.gamesList.add(game);
                }
            }

            // games without a kick-off time are ordered by their date only
            Collections.sort(BottomSheetDialogFragmentLeague.gamesList, (first, second) -> {
                // When either row has time "-", both dates get "/" turned into "-" and the same
                // fixed time and zone appended, so the comparison is by day alone, even for the
                // row that has a time.
                boolean withoutTime = first.time.equalsIgnoreCase("-") || second.time.equalsIgnoreCase("-");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm zzz", Locale.getDefault());
                try {
                    Date firstDate;
                    Date secondDate;
                    if (withoutTime) {
                        firstDate = format.parse(first.date.replaceAll("/", "-") + " 14:45 GMT+04:30");
                        secondDate = format.parse(second.date.replaceAll("/", "-") + " 14:45 GMT+04:30");
                    } else {
                        firstDate = format.parse(first.timeDate);
                        secondDate = format.parse(second.timeDate);
                    }
                    return firstDate.compareTo(secondDate);
                } catch (ParseException e) {
                    // If a date does not parse, the same texts are compared as strings, so the
                    // sort still completes.
                    e.printStackTrace();
                    return withoutTime
                            ? (first.date.replaceAll("/", "-") + " 14:45 GMT+04:30").compareTo(second.date.replaceAll("/", "-") + " 14:45 GMT+04:30")
                            : first.timeDate.compareTo(second.timeDate);
                }
            });

            // insert a date header before each group of games played on the same day
            if (BottomSheetDialogFragmentLeague.gamesList != null && BottomSheetDialogFragmentLeague.gamesList.size() != 0) {
                // The sort has put equal dates next to each other. The walk runs from the end:
                // date holds the date of the group just passed, and when row k-1 has another date
                // a header for that group goes in at k. Inserting at k leaves rows 0 to k-1 in
                // place, so the loop can keep going down. Dates A, A, B become A, A, header B, B.
                String date = BottomSheetDialogFragmentLeague.gamesList.get(BottomSheetDialogFragmentLeague.gamesList.size() - 1).date;
                for (int k = BottomSheetDialogFragmentLeague.gamesList.size(); k > 0; k--) {

                    GameRespons r = BottomSheetDialogFragmentLeague.gamesList.get(k - 1);

                    if (!r.date.equalsIgnoreCase(date)) {
                        GameRespons weekResponseObject = new GameRespons();
                        weekResponseObject.date = date;
                        weekResponseObject.cellType = 0;
                        weekResponseObject.week = leagueObject.leagueName;
                        weekResponseObject.leagueImage = leagueObject.leagueImage;
                        BottomSheetDialogFragmentLeague.gamesList.add(k, weekResponseObject);
                        date = r.date;
                    }
                }

                // The first group has no row before it to trigger an insert, so its header is
                // added here: A, A, header B, B ends as header A, A, A, header B, B.
                if (BottomSheetDialogFragmentLeague.gamesList.get(0).cellType != 0) {
                    GameRespons weekResponseObject = new GameRespons();
                    try {
                        weekResponseObject.date = BottomSheetDialogFragmentLeague.gamesList.get(0).date;
                    } catch (Exception e) {
                        weekResponseObject.date = "";
                    }
                    weekResponseObject.cellType = 0;
                    weekResponseObject.week = leagueObject.leagueName;
                    weekResponseObject.leagueImage = leagueObject.leagueImage;
                    BottomSheetDialogFragmentLeague.gamesList.add(0, weekResponseObject);
                }
            }

            // toPosition ends as the index of the last row whose result is set and not "-", which
            // in a date-ordered list is the last game with a score.
            int toPosition = 0;
            for (int i = 0; i < (BottomSheetDialogFragmentLeague.gamesList != null ? BottomSheetDialogFragmentLeague.gamesList.size() : 0); i++) {
                game = BottomSheetDialogFragmentLeague.gamesList.get(i);
                if (game.result != null && !game.result.equalsIgnoreCase("-")) {
                    toPosition = i;
                }
            }
            // Aims three rows past that game unless that reaches the last index: with 10 rows,
            // toPosition 5 returns 8 and toPosition 6 returns 6.
            return (toPosition + 3) >= (BottomSheetDialogFragmentLeague.gamesList.size() - 1) ? toPosition : toPosition + 3;

        } catch (Exception e) {
        }


        // Reached only when something inside the try threw.
        return 0;
    }

    /**
     * Returns the text of the first th element found, taking the given elements in order, or null
     * when none has one.
     */
    private String getPenaltyResult(Elements tdPenalty) {

        for (int i = 0; i < tdPenalty.size(); i++) {
            Elements elements = tdPenalty.get(i).getElementsByTag("th");
            if (elements.size() != 0) {
                return elements.get(0).text();
            }
        }
        return null;

    }
    /**
     * Builds the list from the tables inside the first element of class news_data. Tables are
     * visited from last to first: the last table is reordered as described below, and every other
     * table is appended after it in row order. Only rows added from the last table are counted in
     * the return value; with no news_data element, get(0) throws and 0 is returned.
     */
    public int getMatchweekDataGhatreh(Document document,TeamsNameObject teamsNameObject,FlagsObject flagsObject,LeagueObject leagueObject) {
        try {
            Elements newsDataElements= document.getElementsByClass("news_data").get(0).getElementsByTag("table");
            // Replaced first, so an exception later on leaves the list partly filled and the
            // method returns 0.
            BottomSheetDialogFragmentLeague.gamesList = new ArrayList<>();
            int res = 0;
            for (int i = newsDataElements.size(); i > 0; i--) {

                Element table = newsDataElements.get(i-1);
                Elements trElements = table.getElementsByTag("tr");
                // A table without rows adds nothing.
                if (trElements.size() == 0) {
                    continue;
                }

                // Every table but the last goes row by row through fillArrayWithArray, which
                // appends at the end of the list.
                if (i != newsDataElements.size()) {
                    for (int j = 0; j < trElements.size(); j++) {

                        Element trTag = trElements.get(j);
                        fillArrayWithArray(trTag.getElementsByTag("td"),teamsNameObject,flagsObject,leagueObject);
                    }
                } else {
                    int insertIndex =0;
                    // Rows D1, G1, G2, D2, G3 of the last table end up as D2, G3, D1, G1, G2. Each
                    // date keeps its games in page order, but the date blocks come out reversed,
                    // because every block is inserted at insertIndex.
                    for (int j = trElements.size(); j > 0; j--) {

                        Element trTag = trElements.get(j-1);

                        Elements tdElements = trTag.getElementsByTag("td");

                        // Five cells make a game row and one cell a date row; rows with any other
                        // cell count are skipped.
                        switch (tdElements.size()) {
                            case 5:

                                // A null game comes from a row with an empty time cell, and such
                                // rows are neither added nor counted.
                                GameRespons game = getGame(tdElements,teamsNameObject,flagsObject);
                                if (game != null) {
                                    BottomSheetDialogFragmentLeague.gamesList.add(insertIndex, getGame(tdElements,teamsNameObject,flagsObject));
                                    res++;
                                }

                                break;
                            case 1:

                                String dateText = tdElements.get(0).text();

                                // A date cell with one character or fewer is ignored.
                                if (dateText.length() > 1) {

                                    BottomSheetDialogFragmentLeague.gamesList.add(insertIndex, getDate(dateText,leagueObject));
                                    // After a date row, insertIndex moves to the end of the list, so
                                    // rows higher up the table form a new block after everything
                                    // added so far.
                                    insertIndex = BottomSheetDialogFragmentLeague.gamesList.size();
                                    res++;
                                }
                                break;
                        }
                    }
                }

            }
            // res counts the game and date rows taken from the last table only.
            return res;

        } catch (
        Exception e) {
        }
        return 0;
    }
    /**
     * Reads one five-cell row: cell 0 is the time, 1 the home team, 2 the score and 3 the away
     * team; cell 4 is not read. The game gets no date, week or league fields here. Returns null
     * when the time cell is empty.
     */
    private GameRespons getGame(Elements tdElements,TeamsNameObject teamsNameObject,FlagsObject flagsObject) {

        GameRespons game = new GameRespons();
        game.time = tdElements.get(0).text();
        if (!game.time.equalsIgnoreCase("")) {

            game.awayTeam = tdElements.get(3).text();
            game.homeTeam = tdElements.get(1).text();

            // Swaps the two sides of a hyphen: "2-1" gives "1 - 2"; a score without a hyphen is
            // kept as it is.
            String []res = tdElements.get(2).text().split("-");
            if(res.length>1){
                game.result =  res[1] + " - " +  res[0];
            }else{
                game.result = tdElements.get(2).text();
            }
            game.cellType = 1;

            // A team cell with no text gets its name from the cell's HTML, between the first pair
            // of single quotes, mapped through the name table. With fewer than two quotes the
            // second substring call gets -1 as its end, throws, and the name becomes empty.
            if (game.awayTeam.equalsIgnoreCase("")) {
                try {
                    String str = tdElements.get(3).toString();
                    String afterQuote = str.substring(str.indexOf("'") + 1);
                    str = afterQuote.substring(0, afterQuote.indexOf("'"));
                    String name = teamsNameObject.teams.get(str);
                    // Only a null lookup falls back to the quoted text; an empty entry in the map
                    // is used as it is.
                    if (name != null) {
                        game.awayTeam = name;
                    } else {
                        game.awayTeam = str;
                    }


                } catch (Exception e) {
                    game.awayTeam = "";
                }
            }
            // Same steps for the home cell.
            if (game.homeTeam.equalsIgnoreCase("")) {
                try {
                    String str = tdElements.get(1).toString();
                    String afterQuote = str.substring(str.indexOf("'") + 1);
                    str = afterQuote.substring(0, afterQuote.indexOf("'"));
                    String name = teamsNameObject.teams.get(str);
                    if (name != null) {
                        game.homeTeam = name;
                    } else {
                        game.homeTeam = str;
                    }


                } catch (Exception e) {
                    game.homeTeam = "";
                }
            }
            // Same flag lookup as setGameImage: a missing map or entry leaves an empty URL.
            game.homeImageUrl = "";
            game.awayImageUrl = "";
            if (flagsObject != null) {
                if (flagsObject.flags != null) {
                    String homeImageUrl = flagsObject.flags.get(game.homeTeam);
                    String awayImageUrl = flagsObject.flags.get(game.awayTeam);
                    game.homeImageUrl = homeImageUrl==null||homeImageUrl.equalsIgnoreCase("")?"":homeImageUrl;
                    game.awayImageUrl = awayImageUrl==null||awayImageUrl.equalsIgnoreCase("")?"":awayImageUrl;
                }
            }
            return game;
        } else {
            return null;

        }
    }
    /**
     * Builds a header row holding the date text and the league name and image. If reading
     * leagueObject throws, the header is returned with an empty date.
     */
    private GameRespons getDate(String date,LeagueObject leagueObject) {
        GameRespons game = new GameRespons();
        try {
            game.date = date;
            game.week = leagueObject.leagueName;
            game.leagueImage = leagueObject.leagueImage;
            game.cellType = 0;
            return game;

        } catch (Exception e) {

            game.date = "";
            game.cellType = 0;
            return game;
        }
    }
    /**
     * Appends one row in table order: a game for five cells whose time is not empty, a header for
     * one cell with more than one character, and nothing otherwise.
     */
    private void fillArrayWithArray(Elements tdElements,TeamsNameObject teamsNameObject,FlagsObject flagsObject,LeagueObject leagueObject) {
        switch (tdElements.size()) {
            case 5:

                if (getGame(tdElements,teamsNameObject,flagsObject) != null) {
                    BottomSheetDialogFragmentLeague.gamesList.add(getGame(tdElements,teamsNameObject,flagsObject));
                }
                break;
            case 1:
                String date = tdElements.get(0).text();
                if (date.length() > 1) {
                    BottomSheetDialogFragmentLeague.gamesList.add(getDate(date,leagueObject));

                }
                break;
        }


    }
    /**
     * Sets both flag URLs from flagsObject.flags, keyed by the team names already on the game,
     * with an empty string for a missing map or entry. It changes the game passed in and returns
     * that same object.
     */
    private GameRespons setGameImage(GameRespons game,FlagsObject flagsObject){
        game.homeImageUrl = "";
        game.awayImageUrl = "";
        if (flagsObject != null) {
            if (flagsObject.flags != null) {
                String homeImageUrl = flagsObject.flags.get(game.homeTeam);
                String awayImageUrl = flagsObject.flags.get(game.awayTeam);
                game.homeImageUrl = homeImageUrl==null||homeImageUrl.equalsIgnoreCase("")?"":homeImageUrl;
                game.awayImageUrl = awayImageUrl==null||awayImageUrl.equalsIgnoreCase("")?"":awayImageUrl;
            }
        }

        return game;
    }

    /**
     * Builds the list from fixture records in the order given. No sort is done, so a date that
     * shows up in two separate runs gets two headers. A failure not caught per fixture, such as a
     * date that cannot be parsed again, ends the method with 0.
     */
    public int getMatchweekDataFixtureDownload(List<GameListRespon> gameListRespons,TeamsNameObject teamsNameObject,FlagsObject flagsObject,LeagueObject leagueObject) {

        try {
            BottomSheetDialogFragmentLeague.gamesList = new ArrayList<>();
            GameRespons game;
            for (int i = 0; i < gameListRespons.size(); i++) {


                GameListRespon gameRespone = gameListRespons.get(i);

                game = new GameRespons();


                //TeamName
                String homeTeamName = gameRespone.HomeTeam;
                // A name is replaced only when the map has a non-empty entry for it.
                String homeName = teamsNameObject.teams.get(homeTeamName);
                if (homeName != null && !homeName.equalsIgnoreCase("")) {
                    homeTeamName = homeName;
                }
                String awayTeamName = gameRespone.AwayTeam;
                String awayName = teamsNameObject.teams.get(awayTeamName);

                if (awayName != null && !awayName.equalsIgnoreCase("")) {
                    awayTeamName = awayName;
                }


                game.homeTeam = homeTeamName;
                game.awayTeam = awayTeamName;

                setGameImage(game,flagsObject);


                // The away score comes first: away 2 and home 1 give "2 - 1". Without both scores
                // the game counts as unplayed.
                if (gameRespone.AwayTeamScore != null && gameRespone.HomeTeamScore != null) {
                    game.result = gameRespone.AwayTeamScore + " - " + gameRespone.HomeTeamScore;
                } else {
                    game.result = "-";
                }

                // The trailing Z is dropped and " UTC" appended, so the "z" pattern below reads
                // the time as UTC: a text ending "19:00:00Z" becomes "19:00:00 UTC".
                String date = gameRespone.DateUtc.replaceAll("Z", "");

                date = date + " UTC";


                //GameWeek
                try {
                    // For gameType 10 a round number gives the fixed prefix and the round. In
                    // other cases a fixture with a group uses its round number, or the league name
                    // when it has none, and a fixture without a group gets a fixed label.
                    if(leagueObject.gameType==10 && gameRespone.RoundNumber != null){
                        game.week = "هفته " + gameRespone.RoundNumber;

                    }else{
                        if (gameRespone.Group != null) {

                            if (gameRespone.RoundNumber != null) {
                                game.week = "هفته " + gameRespone.RoundNumber;
                            } else {
                                game.week = leagueObject.leagueName;
                            }
                        } else {
                            game.week = "مرحله حذفی";
                        }
                    }

                } catch (Exception e) {
                    game.week = "-";
                }


                // convert the UTC kick-off time to the device time zone
                Date date1;
                try {

                    // Reads the UTC text with an English locale and prints it in the device time
                    // zone and locale; if both attempts fail, date keeps the UTC text and is
                    // parsed as it is below.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH);
                    SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());
                    date1 = sdf.parse(date);
                    date = ff.format(date1);
                } catch (Exception e) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.ENGLISH);
                        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.getDefault());
                        date = ff.format(sdf.parse(date));
                    } catch (Exception e2) {

                        try {
                            Log.e("hi", "" + e2);
                        } catch (Exception e3) {

                            Log.e("hi", "" + e3);
                        }

                    }
                }


                // Outside the per-fixture try, so a date that still does not parse ends the whole
                // method.
                date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault()).parse(date);
                // Same day, month and year split as in the footballbox method, fed to CalendarTool
                // year first.
                String s = new SimpleDateFormat("dd MM yyyy", Locale.getDefault()).format(date1);
                String hour = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date1);
                String[] dateParts = s.split(" ");

                CalendarTool calendarTool = new CalendarTool();
                calendarTool.setGregorianDate(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[0]));

                game.date = calendarTool.getIranianDate();
                game.timeDate = date;
                game.time = hour;

                // Only the last fixture in the list is passed true. In a final round, only that
                // entry gets the first of the two labels and the others get the second. A fixture
                // without a round number keeps the week title set above.
                if (gameRespone.RoundNumber == null) {
                    game.roundNumber = game.week;
                } else if (i == gameListRespons.size() - 1) {
                    game.roundNumber = getRoundTitle(leagueObject.gameType, gameRespone.RoundNumber,true);
                } else {
                    game.roundNumber = getRoundTitle(leagueObject.gameType, gameRespone.RoundNumber,false);
                }
                game.leagueImage = leagueObject.leagueImage;
                // week is overwritten with roundNumber, so a fixture with a round number carries
                // the title from getRoundTitle.
                game.week = game.roundNumber;
                game.status = "";
                game.cellType = 1;

                BottomSheetDialogFragmentLeague.gamesList.add(game);

            }

            // insert a date header before each group of games played on the same day
            if(BottomSheetDialogFragmentLeague.gamesList!=null&&BottomSheetDialogFragmentLeague.gamesList.size()!=0){
                // Same backward header walk as in the footballbox method, but each header also
                // carries the round title of the group after it.
                String date = BottomSheetDialogFragmentLeague.gamesList.get(BottomSheetDialogFragmentLeague.gamesList.size()-1).date;
                String week = BottomSheetDialogFragmentLeague.gamesList.get(BottomSheetDialogFragmentLeague.gamesList.size()-1).roundNumber;
                for (int k = BottomSheetDialogFragmentLeague.gamesList.size(); k > 0; k--) {



                    GameRespons r = BottomSheetDialogFragmentLeague.gamesList.get(k - 1);

                    if (!r.date.equalsIgnoreCase(date) ) {

                        GameRespons weekResponseObject = new GameRespons();
                        weekResponseObject.date = date;
                        weekResponseObject.roundNumber = week;
                        weekResponseObject.week = week;
                        weekResponseObject.cellType = 0;
                        weekResponseObject.leagueImage = leagueObject.leagueImage;
                        // The header at k takes the date and round of the group starting at k,
                        // read before date and week move on to row k-1.
                        BottomSheetDialogFragmentLeague.gamesList.add(k, weekResponseObject);
                        date = r.date;
                        week = r.roundNumber;


                    }
                }

                // Adds the header for the first group, copying its date and round title from the
                // first row.
                if(BottomSheetDialogFragmentLeague.gamesList.get(0).cellType!=0){
                    GameRespons weekResponseObject = new GameRespons();
                    try {
                        weekResponseObject.date = BottomSheetDialogFragmentLeague.gamesList.get(0).date;
                        weekResponseObject.roundNumber = BottomSheetDialogFragmentLeague.gamesList.get(0).roundNumber;
                        weekResponseObject.week = weekResponseObject.roundNumber;
                    }catch(Exception e){
                        weekResponseObject.date = "";
                    }
                    weekResponseObject.leagueImage = leagueObject.leagueImage;
                    weekResponseObject.cellType = 0;
                    BottomSheetDialogFragmentLeague.gamesList.add(0, weekResponseObject);
                }

            }

            // Same scroll target as in the footballbox method: the last scored row plus three,
            // unless that reaches the last index.
            int toPosition = 0;
            for (int i = 0; i < (BottomSheetDialogFragmentLeague.gamesList != null ? BottomSheetDialogFragmentLeague.gamesList.size() : 0); i++) {
                game = BottomSheetDialogFragmentLeague.gamesList.get(i);
                if (game.result != null && !game.result.equalsIgnoreCase("-")) {
                    toPosition = i;
                }
                }

            // With 4 rows and toPosition 1, 4 is not below 3, so 1 is returned.
            return (toPosition + 3) < BottomSheetDialogFragmentLeague.gamesList.size() - 1 ? toPosition + 3 : toPosition;
        } catch (Exception e) {
        }
        return 0;

}
    /**
     * Maps a league type and round number to a stage name. A round missing from its league type's
     * table, such as gameType 7 with round 5 or gameType 12 with round 3, returns the week label
     * followed by the round.
     */
    private String getRoundTitle(int gameType, int roundNumber, boolean isLastFixture) {
        switch (gameType) {
            case 7:

                switch (roundNumber) {

                    case 7:
                        return "یک شانزدهم نهایی";
                    case 8:
                        return "یک هشتم نهایی";
                    case 9:
                        return "یک چهارم نهایی";
                    case 10:
                        return "نیمه نهایی";
                    case 11:
                        if (isLastFixture) {
                            return "نهایی";
                        } else {
                            return "رده بندی";
                        }

                }
                // A round not listed leaves the inner switch, and this break ends the outer one,
                // so the default label at the end is returned.
                break;
            case 8:

                switch (roundNumber) {

                    case 4:
                        return "یک شانزدهم نهایی";
                    case 5:
                        return "یک هشتم نهایی";
                    case 6:
                        return "یک چهارم نهایی";
                    case 7:
                        return "نیمه نهایی";
                    case 8:
                        if (isLastFixture) {
                            return "نهایی";
                        } else {
                            return "رده بندی";
                        }

                }
                break;
            case 9:

                switch (roundNumber) {

                    case 7:
                        return "یک هشتم نهایی";
                    case 8:
                        return "یک چهارم نهایی";
                    case 9:
                        return "نیمه نهایی";
                    case 10:
                        if (isLastFixture) {
                            return "نهایی";
                        } else {
                            return "رده بندی";
                        }
                }
                break;
            case 10:

                switch (roundNumber) {

                    case 4:
                        return "یک هشتم نهایی";
                    case 5:
                        return "یک چهارم نهایی";
                    case 6:
                        return "نیمه نهایی";
                    case 7:
                        if (isLastFixture) {
                            return "نهایی";
                        } else {
                            return "رده بندی";
                        }
                }
                break;
            case 11:

                switch (roundNumber) {
                    case 6:
                        return "یک چهارم نهایی";
                    case 7:
                        return "نیمه نهایی";
                    case 8:
                        if (isLastFixture) {
                            return "نهایی";
                        } else {
                            return "رده بندی";
                        }
                }
                break;
            // The last case needs no break; unmatched rounds still reach the return below.
            case 12:

                switch (roundNumber) {
                    case 7:
                        return "یک چهارم نهایی";
                    case 8:
                        return "نیمه نهایی";
                    case 9:
                        if (isLastFixture) {
                            return "نهایی";
                        } else {
                            return "رده بندی";
                        }
                }
        }
        // Also reached for any gameType outside 7 to 12.
        return "هفته " + roundNumber;

    }


}
