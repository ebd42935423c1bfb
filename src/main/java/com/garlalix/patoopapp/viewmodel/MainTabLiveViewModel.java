/*
 * Builds the flat row list for a live-scores tab for one day. Two sources are supported.
 * getLiveGamesType1 downloads an HTML page with Jsoup and passes each block of "stage-wrapper"
 * elements to getSport0and1 or getSport2and3. getLiveGamesType2 downloads JSON, parses it with
 * Gson and resolves each listed match id through buildMatchRow. In the output, a cellType 0 header
 * row is followed by its match rows of cellType 1 or 2, and team flag URLs are looked up by team
 * name in flagsObject.flags. The class has no fields, and every failure is swallowed, so a caller
 * gets the rows built before the failure, possibly none.
 */
package com.garlalix.patoopapp.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.garlalix.patoopapp.core.GetRequest;
import com.garlalix.patoopapp.model.FlagsObject;
import com.garlalix.patoopapp.model.GameArray;
import com.garlalix.patoopapp.model.LeaguesApiObject;
import com.garlalix.patoopapp.model.LiveApiObject;
import com.garlalix.patoopapp.model.LiveRespons;
import com.garlalix.patoopapp.model.MatchIdObject;
import com.garlalix.patoopapp.model.MatchesObject;
import com.garlalix.patoopapp.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainTabLiveViewModel extends ViewModel {
    /**
     * selectedDay 0, 1 and 2 choose the section id for the day before, today and the day after;
     * any other value keeps "today". Jsoup's get() blocks on the network, so on Android this must
     * run off the main thread. A timeout, a connection error or a parse error lands in the outer
     * catch and returns the rows collected so far.
     */
    public List<LiveRespons> getLiveGamesType1(int selectedDay , FlagsObject flagsObject , String liveUrl) {
        List<LiveRespons> tamList = new ArrayList<>();
        try {
            // ignoreHttpErrors(true) makes an error status page be parsed like a normal page, so
            // it usually yields no matching ids instead of an exception.
            Document document = Jsoup.connect(liveUrl).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(10000).ignoreHttpErrors(true).get();
            String selectId = "today";
            switch (selectedDay) {
                case 0:
                    selectId = "days-ago-1";
                    break;
                case 1:
                    selectId = "today";
                    break;
                case 2:
                    selectId = "days-after-1";
                    break;
            }
            // A missing section id, for example on a page with a different layout, leaves the list
            // empty rather than failing.
            Element divToday = document.getElementById(selectId);
            if (divToday != null) {
                Elements divToday_div = divToday.getElementsByTag("div");
                if ((divToday_div != null) && (divToday_div.size() != 0)) {
                    // Only the first div in the selected section is searched. Blocks are appended
                    // in the fixed order sport0, sport1, sport2, sport3, so the screen shows them
                    // in that order whatever their order on the page.
                    Elements getStageWrapperSport0 = divToday_div.get(0).getElementsByClass("stage-wrapper sport0");
                    if (getStageWrapperSport0.size() != 0) {
                        tamList.addAll(getSport0and1(getStageWrapperSport0, flagsObject));
                    }

                    Elements getStageWrapperSport1 = divToday_div.get(0).getElementsByClass("stage-wrapper sport1");
                    if (getStageWrapperSport1.size() != 0) {
                        tamList.addAll(getSport0and1(getStageWrapperSport1, flagsObject));
                    }

                    Elements getStageWrapperSport2 = divToday_div.get(0).getElementsByClass("stage-wrapper sport2");
                    if (getStageWrapperSport2.size() != 0) {
                        tamList.addAll(getSport2and3(getStageWrapperSport2, flagsObject));
                    }

                    Elements getStageWrapperSport3 = divToday_div.get(0).getElementsByClass("stage-wrapper sport3");
                    if (getStageWrapperSport3.size() != 0) {
                        tamList.addAll(getSport2and3(getStageWrapperSport3, flagsObject));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return tamList;
    }

    /**
     * For each wrapper, one cellType 0 header (stage name plus the first row's start date) is
     * emitted before the first match row, then one cellType 1 row per "match-row". Each field sits
     * in its own try, so a missing element leaves only that field unset and the row is still
     * added.
     */
    private List<LiveRespons> getSport0and1(Elements stageWrappers, FlagsObject flagsObject) {
        List<LiveRespons> list = new ArrayList<>();
        for (Element temp : stageWrappers) {
            Elements getStageHeadings = temp.getElementsByClass("stage-heading");
            Elements getMatchRow = temp.getElementsByClass("match-row");

            for (int i = 0; i < getMatchRow.size(); i++) {
                Element element = getMatchRow.get(i);
                LiveRespons liveRespons = new LiveRespons();
                // The header is built only for i == 0, so a wrapper with no match rows produces no
                // header at all.
                if (i == 0) {
                    try {
                        liveRespons.leagueName = getStageHeadings.get(0).getElementsByClass("stage-name").get(0).text();
                    } catch (Exception ignored) {
                    }

                    try {
                        liveRespons.date = element.getElementsByClass("start-date").get(0).text();
                    } catch (Exception ignored) {
                    }
                    liveRespons.cellType = 0;
                    list.add(liveRespons);
                }


                // A fresh object is needed here because the header object has already been added
                // to the list.
                liveRespons = new LiveRespons();
                try {
                    liveRespons.time = element.getElementsByClass("start-time").get(0).text();
                } catch (Exception ignored) {
                }

                try {
                    // Each U+200C character becomes a space so the name matches the keys used for
                    // the flag lookup below.
                    liveRespons.awayTeam = element.getElementsByClass("teamname left").get(0).text().replaceAll("\\u200c", " ");
                } catch (Exception ignored) {
                }

                try {
                    liveRespons.homeTeam = element.getElementsByClass("teamname right").get(0).text().replaceAll("\\u200c", " ");
                } catch (Exception ignored) {
                }

                try {
                    liveRespons.result = element.getElementsByClass("scores-container").get(0).text();
                } catch (Exception ignored) {
                }

                try {
                    liveRespons.status = element.getElementsByClass("match-status").get(0).text();
                } catch (Exception ignored) {
                }

                try {
                    // If the row has no competition link, get(0) throws and href stays unset; the
                    // streaming link below behaves the same way.
                    Elements getShowCompetition = element.getElementsByClass("show-competition-page");
                    if (getShowCompetition != null) {
                        Elements getHref = getShowCompetition.get(0).getElementsByAttribute("href");
                        if (getHref != null) {
                            liveRespons.href = getHref.get(0).attr("href");
                        }
                    }
                } catch (Exception ignored) {
                }


                try {
                    Elements getShowAntenCompetition = element.getElementsByClass("show-streaming-page");
                    if (getShowAntenCompetition != null) {
                        Elements getAntenHref = getShowAntenCompetition.get(0).getElementsByAttribute("href");
                        if (getAntenHref != null) {
                            liveRespons.antenUrl = getAntenHref.get(0).attr("href");
                        }
                    }
                } catch (Exception ignored) {
                }

                // Lookup uses the cleaned team names, so a name without an entry, or with an empty
                // URL, keeps its default image field.
                try {
                    if (flagsObject != null) {
                        if (flagsObject.flags != null) {
                            String awayImageUrl = flagsObject.flags.get(liveRespons.awayTeam);
                            String homeImageUrl = flagsObject.flags.get(liveRespons.homeTeam);
                            if ((awayImageUrl != null) && (!awayImageUrl.equalsIgnoreCase(""))) {
                                liveRespons.awayImage = awayImageUrl;
                            }
                            if ((homeImageUrl != null) && (!homeImageUrl.equalsIgnoreCase(""))) {
                                liveRespons.homeImage = homeImageUrl;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // The events list is created outside the try, so the row always gets a list, even
                // an empty one, if the events markup is missing.
                ArrayList<GameArray> gameArray = new ArrayList<>();
                try {
                    Elements gamesDiv = element.getElementsByClass("match-events-wrapper");
                    if (gamesDiv != null) {
                        Elements getGames = gamesDiv.get(0).getElementsByAttributeValueContaining("class", "row half event-");
                        if (getGames != null) {
                            for (Element game : getGames) {
                                // Utility.getGame receives the list built so far along with the
                                // element, and its result is appended.
                                GameArray g = Utility.getGame(game, gameArray);
                                gameArray.add(g);
                            }
                            // Events are ordered by their time parsed as an integer. A non-numeric
                            // time throws, the catch swallows it, and the rows already added are
                            // kept.
                            Collections.sort(gameArray, (o1, o2) -> Integer.parseInt(o1.time) - Integer.parseInt(o2.time));
                        }
                    }
                } catch (Exception ignored) {
                }

                // cellType 1 marks a match row with an events list, as opposed to the header and
                // the cellType 2 rows.
                liveRespons.gameArray = gameArray;
                liveRespons.cellType = 1;
                list.add(liveRespons);
            }
        }
        return list;
    }

    /**
     * Emits a cellType 0 header whenever the start date changes and one cellType 2 row per match,
     * with the team names, status and the values from the top and bottom score halves.
     */
    private List<LiveRespons> getSport2and3(Elements stageWrappers, FlagsObject flagsObject) {
        List<LiveRespons> list = new ArrayList<>();
        // tempDate persists across wrappers, so a new wrapper whose first row has the same date as
        // the previous row gets no header of its own.
        String tempDate = "";
        for (Element temp : stageWrappers) {
            Elements getStageHeadings = temp.getElementsByClass("stage-heading");
            Elements getMatchRow = temp.getElementsByClass("match-row");

            for (int i = 0; i < getMatchRow.size(); i++) {
                Element element = getMatchRow.get(i);
                LiveRespons liveRespons = new LiveRespons();

                try {
                    liveRespons.date = element.getElementsByClass("start-date").get(0).text();
                } catch (Exception ignored) {
                }

                // Example: rows dated A, A, B give header(A), row, row, header(B), row. The header
                // reuses this object, and a new one is made for the match row.
                if (!liveRespons.date.equalsIgnoreCase(tempDate)) {
                    tempDate = liveRespons.date;
                    try {
                        liveRespons.leagueName = getStageHeadings.get(0).getElementsByClass("stage-name").get(0).text();
                    } catch (Exception ignored) {
                    }

                    liveRespons.cellType = 0;
                    list.add(liveRespons);
                }

                String startTime;
                try {
                    startTime = element.getElementsByClass("start-time").get(0).text();
                } catch (Exception ex) {
                    startTime = "";
                }

                String date;
                try {
                    date = element.getElementsByClass("start-date").get(0).text();
                } catch (Exception ex) {
                    date = "";
                }

                String getMatchStatus;
                try {
                    // The status text is taken from the first span inside the first div of
                    // "match-status". Any missing level gives an empty status.
                    getMatchStatus = element.getElementsByClass("match-status").get(0).getElementsByTag("div").get(0).getElementsByTag("span").get(0).text();
                    try {
                        getMatchStatus = getMatchStatus.replaceAll("\n", "");
                        getMatchStatus = getMatchStatus.replaceAll("\r", "");
                    } catch (Exception ignored) {
                    }
                } catch (Exception ex) {
                    getMatchStatus = "";
                }

                //------------------------------------------------------
                String left;
                // Both team names come from the two "teamname left-align-name" elements in page
                // order; the first becomes homeTeam and the second awayTeam below.
                try {
                    left = element.getElementsByClass("teamname left-align-name").get(0).text();
                    try {
                        left = left.replaceAll("\n", "");
                        left = left.replaceAll("\r", "");
                    } catch (Exception ignored) {
                    }
                } catch (Exception ex) {
                    left = "";
                }

                String right;
                try {
                    right = element.getElementsByClass("teamname left-align-name").get(1).text();
                    right = right.replaceAll("\n", "");
                    right = right.replaceAll("\r", "");
                } catch (Exception e) {
                    right = "";
                }
                //------------------------------------------------------

                // A row without a score half (a match not yet started) gets blank scores.
                Elements getTop = element.getElementsByClass("vertical-half top").select("div");
                Elements getBottom = element.getElementsByClass("vertical-half bottom").select("div");

                // Index 0 of each half's div list is not read. Index 1 becomes the result column,
                // and indexes 2 to 6 fill the five t-fields. For example, a top half with only
                // four divs leaves g4, g5 and g6 empty.
                String g1;
                try {
                    g1 = getTop.get(1).text();
                    g1 = g1.replaceAll("\n", "");
                    g1 = g1.replaceAll("\r", "");
                } catch (Exception e) {
                    g1 = "";
                }

                String g2;
                try {
                    g2 = getTop.get(2).text();
                } catch (Exception ex) {
                    g2 = "";
                }

                String g3;
                try {
                    g3 = getTop.get(3).text();
                } catch (Exception ex) {
                    g3 = "";
                }

                String g4;
                try {
                    g4 = getTop.get(4).text();
                } catch (Exception ex) {
                    g4 = "";
                }

                String g5;
                try {
                    g5 = getTop.get(5).text();
                } catch (Exception ex) {
                    g5 = "";
                }

                String g6;
                try {
                    g6 = getTop.get(6).text();
                } catch (Exception ex) {
                    g6 = "";
                }

                //------------------------------------------------------
                String b1;
                // The bottom half mirrors the top: b1 is the result column for the second team,
                // and b2 to b6 are its five t-values.
                try {
                    b1 = getBottom.get(1).text();
                    b1 = b1.replaceAll("\n", "");
                    b1 = b1.replaceAll("\r", "");
                } catch (Exception e) {
                    b1 = "";
                }

                String b2;
                try {
                    b2 = getBottom.get(2).text();
                } catch (Exception ex) {
                    b2 = "";
                }

                String b3;
                try {
                    b3 = getBottom.get(3).text();
                } catch (Exception ex) {
                    b3 = "";
                }

                String b4;
                try {
                    b4 = getBottom.get(4).text();
                } catch (Exception ex) {
                    b4 = "";
                }

                String b5;
                try {
                    b5 = getBottom.get(5).text();
                } catch (Exception ex) {
                    b5 = "";
                }

                String b6;
                try {
                    b6 = getBottom.get(6).text();
                } catch (Exception ex) {
                    b6 = "";
                }
                //------------------------------------------------------


                liveRespons = new LiveRespons();

                // cellType 2 tells the list that this row carries per-column values instead of an
                // events list.
                liveRespons.cellType = 2;

                liveRespons.homeTeam = left;
                liveRespons.awayTeam = right;
                liveRespons.status = getMatchStatus;
                liveRespons.time = startTime;
                liveRespons.date = date;
                // Any "?" in the result columns is shown as "-".
                liveRespons.result1 = g1.replace("?", "-");
                liveRespons.result2 = b1.replace("?", "-");
                // t1n belongs to the top half and t2n to the bottom half, where n is the column
                // number 1 to 5.
                liveRespons.t11 = g2;
                liveRespons.t21 = b2;
                liveRespons.t12 = g3;
                liveRespons.t22 = b3;
                liveRespons.t13 = g4;
                liveRespons.t23 = b4;
                liveRespons.t14 = g5;
                liveRespons.t24 = b5;
                liveRespons.t15 = g6;
                liveRespons.t25 = b6;

                if (flagsObject != null) {
                    try {
                        if (flagsObject.flags != null) {
                            String awayImageUrl = flagsObject.flags.get(liveRespons.awayTeam);
                            String homeImageUrl = flagsObject.flags.get(liveRespons.homeTeam);
                            if ((awayImageUrl != null) && (!awayImageUrl.equalsIgnoreCase(""))) {
                                liveRespons.awayImage = awayImageUrl;
                            }
                            if ((homeImageUrl != null) && (!homeImageUrl.equalsIgnoreCase(""))) {
                                liveRespons.homeImage = homeImageUrl;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                list.add(liveRespons);
            }
        }
        return list;
    }

    /**
     * selectedDay appends "-1", "today" or "1" to liveUrl; any other value uses liveUrl unchanged.
     * Only leagues and matches with sport == 1 produce rows. A null or unparsable response, or a
     * null leagues list, ends in the catch.
     */
    public List<LiveRespons> getLiveGamesType2(int selectedDay, FlagsObject flagsObject, String liveUrl, Context context) {
        List<LiveRespons> tamList = new ArrayList<>();
        String webUrl = liveUrl;
        switch (selectedDay) {
            case 0:
                webUrl = webUrl + "-1";
                break;
            case 1:
                webUrl = webUrl + "today";
                break;
            case 2:
                webUrl = webUrl + "1";
                break;
        }
        // This request runs before the try, so any failure inside GetRequest is not caught here.
        String output = GetRequest.getGeneralMethods(webUrl);
        Gson gson = new Gson();
        try {
            LiveApiObject liveApiObject = gson.fromJson(output, LiveApiObject.class);
            if (liveApiObject != null) {
                for (int i = 0; i < liveApiObject.leagues.size(); i++) {
                    LeaguesApiObject temp = liveApiObject.leagues.get(i);
                    if (temp != null) {
                        for (int j = 0; j < temp.dates.size(); j++) {
                            MatchIdObject date = temp.dates.get(j);
                            // Each date of a sport-1 league gets a header row, even when none of
                            // its match ids resolves to a row.
                            if (temp.sport == 1) {
                                LiveRespons liveRespons = new LiveRespons();
                                liveRespons.cellType = 0;

                                liveRespons.leagueName = temp.title;
                                liveRespons.date = date.date;
                                SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
                                // The league title is looked up with its spaces removed. A result
                                // of 0 is treated as "not found" and leaves leagueId at its
                                // default.
                                int leagueId = Utility.getLeagueId(preferences, liveRespons.leagueName.replaceAll(" ", ""));
                                if (leagueId != 0) {
                                    liveRespons.leagueId = leagueId;
                                }
                                tamList.add(liveRespons);
                                for (int k = 0; k < date.matchIds.size(); k++) {
                                    String matchId = date.matchIds.get(k);
                                    // A match id that is missing from matches, or that points to a
                                    // non-sport-1 match, returns null and is skipped.
                                    LiveRespons res = buildMatchRow(matchId, liveApiObject.matches, flagsObject);
                                    if (res != null) {
                                        tamList.add(res);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return tamList;
    }

    /**
     * Linear search, so each call costs O(matches), and a league date costs O(ids × matches). Only
     * the first entry whose sportId matches is considered.
     */
    private LiveRespons buildMatchRow(String matchId, ArrayList<MatchesObject> matches, FlagsObject flagsObject) {
        for (int i = 0; i < matches.size(); i++) {
            MatchesObject match = matches.get(i);
            // The match id is compared with sportId while ignoring case.
            if (match.sportId.equalsIgnoreCase(matchId)) {
                // A first matching entry with another sport returns null at once, without checking
                // later entries.
                if (match.sport == 1) {
                    LiveRespons liveRespons = new LiveRespons();

                    try {
                        liveRespons.time = match.time;
                    } catch (Exception ignored) {
                    }

                    try {
                        liveRespons.awayTeam = match.guestName.replaceAll("\\u200c", " ");
                    } catch (Exception ignored) {
                    }
                    try {
                        liveRespons.homeTeam = match.hostName.replaceAll("\\u200c", " ");
                    } catch (Exception ignored) {
                    }

                    try {
                        liveRespons.eventsApi = match.eventsApi;
                    } catch (Exception ignored) {
                    }

                    try {
                        // A host score of a single space means "no score yet" and gives "?". A
                        // null score throws inside the try and also gives "?". Otherwise the
                        // result is, for example, "2 - 1".
                        if (!match.hostGoals.equalsIgnoreCase(" ")) {
                            liveRespons.result = match.hostGoals + " - " + match.guestGoals;
                        } else {
                            liveRespons.result = "?";
                        }
                    } catch (Exception ignored) {
                        liveRespons.result = "?";
                    }

                    try {
                        // Status 2 shows the liveTime text when it is non-empty; every other
                        // status, or an empty or null liveTime, falls back to statusTitle.
                        if (match.status != 2) {
                            liveRespons.status = match.statusTitle;
                        } else {
                            if (match.liveTime != null) {
                                if (!match.liveTime.equalsIgnoreCase("")) {
                                    liveRespons.status = match.liveTime;
                                } else {
                                    liveRespons.status = match.statusTitle;
                                }
                            } else {
                                liveRespons.status = match.statusTitle;
                            }
                        }
                    } catch (Exception ignored) {
                    }


                    try {
                        // The match page link is relative and is made absolute with a fixed site
                        // origin.
                        liveRespons.href = "https://www.varzesh3.com" + match.matchPageLink;
                    } catch (Exception ignored) {
                    }

                    try {
                        liveRespons.antenUrl = match.liveStreamSource;
                    } catch (Exception ignored) {
                    }

                    try {
                        if (flagsObject != null) {
                            if (flagsObject.flags != null) {
                                String awayImageUrl = flagsObject.flags.get(liveRespons.awayTeam);
                                String homeImageUrl = flagsObject.flags.get(liveRespons.homeTeam);
                                if ((awayImageUrl != null) && (!awayImageUrl.equalsIgnoreCase(""))) {
                                    liveRespons.awayImage = awayImageUrl;
                                }
                                if ((homeImageUrl != null) && (!homeImageUrl.equalsIgnoreCase(""))) {
                                    liveRespons.homeImage = homeImageUrl;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    try {
                        // eventsApi is stored both as eventsApi and as statusLink.
                        liveRespons.statusLink = match.eventsApi;
                    } catch (Exception ignored) {
                    }


                    // These rows carry an empty events list so code reading gameArray from a
                    // cellType 1 row never meets a missing list here.
                    liveRespons.gameArray = new ArrayList<>();
                    liveRespons.cellType = 1;
                    return liveRespons;
                }
                return null;
            }
        }
        return null;
    }
}
