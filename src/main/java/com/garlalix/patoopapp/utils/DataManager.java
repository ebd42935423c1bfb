/*
 * Turns parsed jsoup HTML pages into flat lists of model rows for match lists and league
 * standings. Each static method finds a table by CSS class, walks its tr and td elements by fixed
 * cell index, and copies cell text into GameRespons, LeagueTableRespons,
 * LeagueVolleyballTableResponse or LeagueOlympicTableRespons objects. cellType marks a row's role:
 * 0 for date rows or group headers, which several methods fill with fixed Persian column labels,
 * and 1 for a game or team row. Most table methods then look the team name up in flags.flags to
 * fill image, and getFifaFutsalTable and getEuroStyle first translate names through
 * TeamsNameObject. Every list-returning method catches any exception and returns an empty list, so
 * a layout change gives an empty or partly blank list instead of a crash; the only shared state
 * touched is BottomSheetDialogFragmentLeague.gamesList, which getGhatrehTableData resets.
 */
package com.garlalix.patoopapp.utils;

import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentLeague;
import com.garlalix.patoopapp.model.FlagsObject;
import com.garlalix.patoopapp.model.GameRespons;
import com.garlalix.patoopapp.model.LeagueOlympicTableRespons;
import com.garlalix.patoopapp.model.LeagueTableRespons;
import com.garlalix.patoopapp.model.LeagueVolleyballTableResponse;
import com.garlalix.patoopapp.model.TeamsNameObject;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds only static parsers: callers pass an already-fetched jsoup Document, and each call builds
 * and returns a new list.
 */
public class DataManager {

    /**
     * Builds a match list from the first sport_table inside the first home_tab2_content block.
     * Rows with a matchDate_span become date rows (cellType 0) and rows matching stRow become
     * games via parseGame, all in page order. Rows with neither are dropped, so the result is a
     * run of date rows, each followed by that date's games.
     */
    public static ArrayList<GameRespons> getMatchweekDataBashgah(Document document) {
        try {
            // Takes the first match at each step; if either class is absent, get(0) throws and the
            // outer catch returns an empty list.
            Element sportTable = document.getElementsByClass("home_tab2_content").get(0).getElementsByClass("sport_table").get(0);
            Element tbody = sportTable.getElementsByTag("tbody").get(0);
            Elements tr = tbody.getElementsByTag("tr");

            ArrayList<GameRespons> matches = new ArrayList<>();

            for(int i=0 ; i< tr.size() ; i++) {
                // The date check runs first, so a row that holds both a date span and stRow
                // becomes a date row only.
                Elements dates = tr.get(i).getElementsByClass("matchDate_span");
                if(dates.size() != 0) {   //is matchDate
                    GameRespons gameRespons = new GameRespons();
                    String date;
                    // A failure here only blanks this date and does not reach the outer catch,
                    // which would discard the whole list.
                    try { date = dates.get(0).text(); }
                    catch (Exception e) { date = ""; }
                    gameRespons.date = date;
                    gameRespons.cellType = 0;
                    matches.add(gameRespons);
                }
                else {
                    // jsoup's getElementsByClass also tests the row itself, so a tr whose own
                    // class is stRow qualifies, as does one that only contains such an element.
                    Elements match = tr.get(i).getElementsByClass("stRow");
                    if(match.size() != 0) {
                        GameRespons matchData = parseGame(tr.get(i));
                        matches.add(matchData);
                    }
                }

            }


            // Empty when the tbody has no qualifying rows; the caller cannot tell that case apart
            // from a parse failure.
            return matches;

        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Reads one game row by fixed td positions: cell 2 is the home team, cell 5 the away team,
     * cells 4 and 3 the score and cell 6 the time. Each field has its own fallback to "", so a
     * short or odd row still yields a GameRespons with cellType 1 instead of throwing an index
     * error.
     */
    public static GameRespons parseGame(Element element) {

        Elements items = element.getElementsByTag("td");
        GameRespons gameRespons = new GameRespons();
        String time, homeTem, awayTem, result;

        // The team name is the text of the first sp_info_link inside the cell, not the whole cell
        // text, so other text in the cell is left out.
        try { homeTem = items.get(2).getElementsByClass("sp_info_link").get(0).text(); }
        catch (Exception e) { homeTem = ""; }
        gameRespons.homeTeam = homeTem;

        try { awayTem = items.get(5).getElementsByClass("sp_info_link").get(0).text(); }
        catch (Exception e) { awayTem = ""; }
        gameRespons.awayTeam = awayTem;

        // This layout supplies no image URLs, so both image fields are left empty.
        gameRespons.homeImageUrl = "";

        gameRespons.awayImageUrl = "";

        // The score joins cell 4 and then cell 3: with cell 3 "1" and cell 4 "2" the result is "2
        // - 1". If either cell is missing, the whole result becomes "".
        try { result = items.get(4).text() + " - " + items.get(3).text(); }
        catch (Exception e) { result = ""; }
        gameRespons.result = result;

        try { time = items.get(6).text(); }
        catch (Exception e) { time = ""; }
        gameRespons.time = time;

        // Marks a game row, as opposed to the date rows built in getMatchweekDataBashgah.
        gameRespons.cellType = 1;


        return gameRespons;
    }

    /**
     * Reads a ten-column standings table from the first tbody of the first full-table element,
     * giving one LeagueTableRespons per row in page order: position, team, played, win, draw,
     * loss, goals for, goals against, difference and points. No header row is added.
     */
    public static ArrayList<LeagueTableRespons> getTableData(Document document, FlagsObject flags) {
        try {
            Elements fullTables = document.getElementsByClass("full-table");
            // Only the first full-table and its first tbody are read; if either is absent the call
            // throws and returns an empty list.
            Element tbody = fullTables.get(0).getElementsByTag("tbody").get(0);
            Elements tr = tbody.getElementsByTag("tr");
            if(tr==null)
                return new ArrayList<>();
            if(tr.size() == 0)
                return new ArrayList<>();

            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();
            for(int i = 0; i< tr.size(); i++) {

                LeagueTableRespons teamData = new LeagueTableRespons();
                Elements td = tr.get(i).getElementsByTag("td");

                // Each cell below is read with its own fallback, so a row with fewer than ten
                // cells is still kept, with "" in the fields it lacks, instead of failing the
                // table.
                String pos;
                try { pos = td.get(0).text(); }
                catch (Exception e) { pos = ""; }
                teamData.pos = pos;

                String team;
                // Uses the link text inside cell 1 and falls back to the cell's full text when
                // there is no anchor, so teams shown without a link keep their names.
                try { team = td.get(1).getElementsByTag("a").get(0).text(); }
                catch (Exception e) {
                    try { team = td.get(1).text(); }
                    catch (Exception e1) { team = ""; }
                }
                teamData.team = team;

                String matchs;
                try { matchs = td.get(2).text(); }
                catch (Exception e) { matchs = ""; }
                teamData.played = matchs;

                String win;
                try { win = td.get(3).text(); }
                catch (Exception e) { win = ""; }
                teamData.win = win;

                String draw;
                try { draw = td.get(4).text(); }
                catch (Exception e) { draw = ""; }
                teamData.equal = draw;

                String lose;
                try { lose = td.get(5).text(); }
                catch (Exception e) { lose = ""; }
                teamData.loose = lose;

                String plus;
                try { plus = td.get(6).text(); }
                catch (Exception e) { plus = ""; }
                teamData.gf = plus;

                String minus;
                try { minus = td.get(7).text(); }
                catch (Exception e) { minus = ""; }
                teamData.ga = minus;

                String diff;
                try { diff = td.get(8).text(); }
                catch (Exception e) { diff = ""; }
                teamData.difference = diff;

                String point;
                try { point = td.get(9).text(); }
                catch (Exception e) { point = ""; }
                teamData.points = point;

                // The flag lookup uses the exact team string as its key. A missing or empty entry
                // leaves image as "", and any error in the lookup is swallowed, so the row is
                // still added.
                try
                {
                    teamData.image = "";
                    if(flags != null && flags.flags != null)
                    {
                        String iamge = flags.flags.get(teamData.team);
                        if(iamge != null && !iamge.equalsIgnoreCase(""))
                            teamData.image = iamge;
                    }
                }
                catch (Exception e){}
                try {
                    teamData.cellType = 1;
                    teamsData.add(teamData);
                }
                catch (Exception e){}
            }
            // Rows stay in page order, so list position matches the table's own order even when
            // pos is blank.
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }


    /**
     * Parses rows like getTableData, but for a layout whose goals for and against share one cell.
     * That makes the table nine columns wide, with difference and points in cells 7 and 8.
     */
    public static ArrayList<LeagueTableRespons> getVarzesh3NewSiteTableData(Document document,FlagsObject flags) {
        try {
            Elements standings = document.getElementsByClass(" league-standing football-standing");
            // Only the first matching standing table and its first tbody are used; if either is
            // absent the result is an empty list.
            Element tbody = standings.get(0).getElementsByTag("tbody").get(0);
            Elements tr = tbody.getElementsByTag("tr");
            if(tr==null)
                return new ArrayList<>();
            if(tr.size() == 0)
                return new ArrayList<>();

            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();
            for(int i = 0; i< tr.size(); i++) {

                LeagueTableRespons teamData = new LeagueTableRespons();
                Elements td = tr.get(i).getElementsByTag("td");

                String pos;
                try { pos = td.get(0).text(); }
                catch (Exception e) { pos = ""; }
                teamData.pos = pos;

                String team;
                try { team = td.get(1).getElementsByTag("a").get(0).text(); }
                catch (Exception e) {
                    try { team = td.get(1).text(); }
                    catch (Exception e1) { team = ""; }
                }
                teamData.team = team;

                String matchs;
                try { matchs = td.get(2).text(); }
                catch (Exception e) { matchs = ""; }
                teamData.played = matchs;

                String win;
                try { win = td.get(3).text(); }
                catch (Exception e) { win = ""; }
                teamData.win = win;

                String draw;
                try { draw = td.get(4).text(); }
                catch (Exception e) { draw = ""; }
                teamData.equal = draw;

                String lose;
                try { lose = td.get(5).text(); }
                catch (Exception e) { lose = ""; }
                teamData.loose = lose;

                try {
                    // Splits the combined goals cell on "-": "12-7" gives gf "12" and ga "7",
                    // while "12 - 7" gives "12 " and " 7" because text is not trimmed. A cell
                    // without "-" leaves goal with one entry, so goal[1] throws and both fields
                    // become "".
                    String[] goal = td.get(6).text().split("-");
                    teamData.gf = goal[0];
                    teamData.ga = goal[1];
                }
                catch (Exception e) { teamData.gf = ""; teamData.ga = "";}

                String diff;
                try { diff = td.get(7).text(); }
                catch (Exception e) { diff = ""; }
                teamData.difference = diff;

                String point;
                try { point = td.get(8).text(); }
                catch (Exception e) { point = ""; }
                teamData.points = point;

                try
                {
                    teamData.image = "";
                    if(flags != null && flags.flags != null)
                    {
                        String iamge = flags.flags.get(teamData.team);
                        if(iamge != null && !iamge.equalsIgnoreCase(""))
                            teamData.image = iamge;
                    }
                }
                catch (Exception e){}
                try {
                    teamData.cellType = 1;
                    teamsData.add(teamData);
                }
                catch (Exception e){}
            }
            // Only team rows (cellType 1) are returned, one per tr, in page order.
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }



    /**
     * Reads tables from the first news_data block, walking them from last to first and skipping
     * the last one. Rows are built only from tr elements with exactly ten td cells, and no flag
     * images are filled. As a side effect it replaces BottomSheetDialogFragmentLeague.gamesList
     * with a new empty list on every call that finds a news_data block.
     */
    public static ArrayList<LeagueTableRespons> getGhatrehTableData(Document document) {

        try {
            Elements news = document.getElementsByClass("news_data");
            Elements table = news.get(0).getElementsByTag("table");
            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();

            // The reset happens before any row is parsed, so a later exception still leaves
            // gamesList empty.
            BottomSheetDialogFragmentLeague.gamesList = new ArrayList<>();

            // Counts down from table.size(), and i-1 is the table index. With three tables, i = 3
            // is skipped by the check below, then i = 2 reads table 1 and i = 1 reads table 0, so
            // later tables come first in the output.
            for(int i = table.size() ; i > 0 ; i--) {
                Elements tr = table.get(i-1).getElementsByTag("tr");
                // i == table.size() is the first pass, so the page's last table is never read;
                // tables without rows are skipped as well.
                if(tr.size() == 0 || i == table.size()) continue;

                for(int j=0 ; j < tr.size() ; j++) {
                    Elements td = tr.get(j).getElementsByTag("td");
                    // Rows with any other cell count are ignored. This also keeps the td.get calls
                    // below, which go up to index 9, within range.
                    if(td.size() != 10) continue;

                    LeagueTableRespons teamData = new LeagueTableRespons();
                    teamData.pos = td.get(0).text();
                    // A row with a blank first cell is skipped before anything is stored.
                    if(teamData.pos.equalsIgnoreCase("")) continue;
                    // A first cell that contains the Persian word getFifaFutsalTable substitutes
                    // for Group marks a group title: only pos is set, and the other fields are
                    // left unset on the object.
                    if(teamData.pos.contains("گروه")) { //cellType 0
                        teamData.cellType = 0;
                    }
                    else { //cellType 1
                        // A "#" first cell marks a column-label row. It is kept as a header
                        // (cellType 0) but still copies all ten cells like a team row.
                        if (teamData.pos.equalsIgnoreCase("#"))
                            teamData.cellType = 0;
                        else
                            teamData.cellType = 1;

                        teamData.team = td.get(1).text();
                        teamData.played = td.get(2).text();

                        teamData.win = td.get(3).text();
                        teamData.equal = td.get(4).text();
                        teamData.loose = td.get(5).text();

                        teamData.gf = td.get(6).text();
                        teamData.ga = td.get(7).text();
                        teamData.difference = td.get(8).text();
                        teamData.points = td.get(9).text();
                    }
                    teamsData.add(teamData);
                }
            }

            // Group titles and label rows stay interleaved with team rows in the order walked, so
            // each group's header comes before its teams.
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Reads mini standings blocks, trying three container class strings in turn and keeping the
     * first that matches anything. For each block it adds a header row built from the block's
     * first h3 plus fixed Persian column labels, then one team row per tbody row of its m3g-table.
     */
    public static ArrayList<LeagueTableRespons> getVarzesh3TableData(Document document, boolean points, FlagsObject flags) {
        try {
            // Fallback order is the col-md-2, then col-md-3, then col-md-4 variant; only the first
            // non-empty result is used.
            Elements contentElement = document.getElementsByClass("col-md-2 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
            if(contentElement.size() == 0) {
                contentElement = document.getElementsByClass("col-md-3 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                if(contentElement.size() == 0) {
                    contentElement = document.getElementsByClass("col-md-4 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                }
            }

            if(contentElement==null)
                return new ArrayList<>();
            if(contentElement.size() == 0)
                return new ArrayList<>();

            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();

            for(int i = 0; i< contentElement.size(); i++) {

                Elements teamsDataH3 = contentElement.get(i).getElementsByTag("h3");

                LeagueTableRespons teamData = new LeagueTableRespons();
                // Header row: pos holds the block title and the stat fields hold column labels, so
                // the list can render the heading as an ordinary row with cellType 0.
                teamData.pos = teamsDataH3.get(0).text();
                teamData.cellType = 0;
                teamData.team = "";
                teamData.played = "بازی";
                teamData.win = "برد";
                teamData.equal = "مساوی";
                teamData.loose = "باخت";
                teamData.gf = "زده";
                teamData.ga = "خورده";
                teamData.difference = "تفاضل";
                teamData.points = "امتیاز";
                teamsData.add(teamData);

                // Only the first m3g-table in the block and its first tbody are read; a block
                // missing either throws and the whole result is empty.
                Elements teamsTRData = contentElement.get(i).getElementsByClass("m3g-table no-spacing-cells standing full-width zebra").get(0).getElementsByTag("tbody").get(0).getElementsByTag("tr");


                for(int j=0; j<teamsTRData.size(); j++) {
                    Elements teamsTData = teamsTRData.get(j).getElementsByTag("td");
                    LeagueTableRespons teamDataMajor = new LeagueTableRespons();
                    String flag = "";
                    if(points) {
                        try
                        {
                            flag = teamsTData.get(1).getElementsByTag("img").get(0).attr("src");
                        }
                        catch (Exception e){flag = "";}
                    }
                    try
                    {
                        // The team name comes from the alt text of the first img in cell 1,
                        // trimmed, and is the key for the flag lookup below.
                        teamDataMajor.team = teamsTData.get(1).getElementsByTag("img").get(0).attr("alt").trim();
                        teamDataMajor.image = flag;
                        teamDataMajor.pos = teamsTData.get(0).text();
                        teamDataMajor.played = teamsTData.get(2).text();
                        teamDataMajor.win = teamsTData.get(3).text();
                        teamDataMajor.equal = teamsTData.get(4).text();
                        teamDataMajor.loose = teamsTData.get(5).text();
                        teamDataMajor.gf = teamsTData.get(6).text();
                        teamDataMajor.ga = teamsTData.get(7).text();
                        teamDataMajor.difference = teamsTData.get(8).text();
                        teamDataMajor.points = teamsTData.get(9).text();
                        teamDataMajor.cellType = 1;

                        try
                        {
                            teamDataMajor.image = "";
                            if(flags != null && flags.flags != null)
                            {
                                String iamge = flags.flags.get(teamDataMajor.team);
                                if(iamge != null && !iamge.equalsIgnoreCase(""))
                                    teamDataMajor.image = iamge;
                            }
                        }
                        catch (Exception e){}
                        teamsData.add(teamDataMajor);
                    }
                    catch (Exception e){ return new ArrayList<>(); }

                }
            }
            // Holds a header row followed by its team rows for each block, in block order.
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Overload of getVarzesh3NewSiteTableData, chosen when a boolean is passed. It parses like
     * getVarzesh3TableData but first looks for col-12 col-lg-9 containers, then falls back to the
     * col-md-3 and col-md-4 variants. Each matched container needs an h3 and an m3g-table, or the
     * call returns an empty list.
     */
    public static ArrayList<LeagueTableRespons> getVarzesh3NewSiteTableData(Document document, boolean points, FlagsObject flags) {
        try {
            Elements contentElement = document.getElementsByClass("col-12 col-lg-9");
            if(contentElement.size() == 0) {
                contentElement = document.getElementsByClass("col-md-3 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                if(contentElement.size() == 0) {
                    contentElement = document.getElementsByClass("col-md-4 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                }
            }

            if(contentElement==null)
                return new ArrayList<>();
            if(contentElement.size() == 0)
                return new ArrayList<>();

            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();

            for(int i = 0; i< contentElement.size(); i++) {

                Elements teamsDataH3 = contentElement.get(i).getElementsByTag("h3");

                LeagueTableRespons teamData = new LeagueTableRespons();
                // Block title from the first h3 becomes the header's pos; an element without h3
                // throws and empties the result.
                teamData.pos = teamsDataH3.get(0).text();
                teamData.cellType = 0;
                teamData.team = "";
                teamData.played = "بازی";
                teamData.win = "برد";
                teamData.equal = "مساوی";
                teamData.loose = "باخت";
                teamData.gf = "زده";
                teamData.ga = "خورده";
                teamData.difference = "تفاضل";
                teamData.points = "امتیاز";
                teamsData.add(teamData);

                Elements teamsTRData = contentElement.get(i).getElementsByClass("m3g-table no-spacing-cells standing full-width zebra").get(0).getElementsByTag("tbody").get(0).getElementsByTag("tr");


                for(int j=0; j<teamsTRData.size(); j++) {
                    Elements teamsTData = teamsTRData.get(j).getElementsByTag("td");
                    LeagueTableRespons teamDataMajor = new LeagueTableRespons();
                    String flag = "";
                    if(points) {
                        try
                        {
                            flag = teamsTData.get(1).getElementsByTag("img").get(0).attr("src");
                        }
                        catch (Exception e){flag = "";}
                    }
                    try
                    {
                        teamDataMajor.team = teamsTData.get(1).getElementsByTag("img").get(0).attr("alt").trim();
                        teamDataMajor.image = flag;
                        teamDataMajor.pos = teamsTData.get(0).text();
                        teamDataMajor.played = teamsTData.get(2).text();
                        teamDataMajor.win = teamsTData.get(3).text();
                        teamDataMajor.equal = teamsTData.get(4).text();
                        teamDataMajor.loose = teamsTData.get(5).text();
                        teamDataMajor.gf = teamsTData.get(6).text();
                        teamDataMajor.ga = teamsTData.get(7).text();
                        teamDataMajor.difference = teamsTData.get(8).text();
                        teamDataMajor.points = teamsTData.get(9).text();
                        teamDataMajor.cellType = 1;

                        try
                        {
                            teamDataMajor.image = "";
                            if(flags != null && flags.flags != null)
                            {
                                String iamge = flags.flags.get(teamDataMajor.team);
                                if(iamge != null && !iamge.equalsIgnoreCase(""))
                                    teamDataMajor.image = iamge;
                            }
                        }
                        catch (Exception e){}
                        teamsData.add(teamDataMajor);
                    }
                    catch (Exception e){ return new ArrayList<>(); }

                }
            }
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }



    /**
     * Reads a tabbed tournament page from the first container found. title-text-table elements
     * give the group names and table-holder elements give their tables, paired by index. The
     * result is a header row per group followed by its team rows, with goals in one combined cell
     * as in the single-argument getVarzesh3NewSiteTableData.
     */
    public static ArrayList<LeagueTableRespons> getVarzesh3NewDesignTournomentTableData(Document document, boolean points, FlagsObject flags) {
        try {
            Elements contentElement = document.getElementsByClass("col-12 col-lg-9");
            if(contentElement.size() == 0) {
                contentElement = document.getElementsByClass("col-md-3 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                if(contentElement.size() == 0) {
                    contentElement = document.getElementsByClass("col-md-4 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                }
            }

            if(contentElement==null)
                return new ArrayList<>();
            if(contentElement.size() == 0)
                return new ArrayList<>();

            // tabsName and tabsContent are paired by position, so tabsContent needs at least as
            // many entries as tabsName. With fewer, tabsContent.get(i) throws and the whole list
            // comes back empty.
            Elements tabsName = contentElement.get(0).getElementsByClass("title-text-table");
            Elements tabsContent = contentElement.get(0).getElementsByClass("table-holder");

            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();

            for(int i = 0; i< tabsName.size(); i++) {

                Elements teamsDataH2 = tabsName.get(i).getElementsByTag("h2");

                LeagueTableRespons teamData = new LeagueTableRespons();
                // The group title is the text of the first h2 inside the tab-name element.
                teamData.pos = teamsDataH2.get(0).text();
                teamData.cellType = 0;
                teamData.team = "";
                teamData.played = "بازی";
                teamData.win = "برد";
                teamData.equal = "مساوی";
                teamData.loose = "باخت";
                teamData.gf = "زده";
                teamData.ga = "خورده";
                teamData.difference = "تفاضل";
                teamData.points = "امتیاز";
                teamsData.add(teamData);

                // Inside each tab, only the first standing table and its first tbody are read.
                Elements teamsTRData = tabsContent.get(i).getElementsByClass(" league-standing football-standing").get(0).getElementsByTag("tbody").get(0).getElementsByTag("tr");


                for(int j=0; j<teamsTRData.size(); j++) {
                    Elements teamsTData = teamsTRData.get(j).getElementsByTag("td");
                    LeagueTableRespons teamDataMajor = new LeagueTableRespons();
                    String flag = "";
                    if(points) {
                        try
                        {
                            flag = teamsTData.get(1).getElementsByTag("img").get(0).attr("src");
                        }
                        catch (Exception e){flag = "";}
                    }

                    // The team name is the link text in cell 1 if present, else the first span's
                    // text, else "". Unlike the layouts that use img alt, a row without an image
                    // still parses here.
                    try
                    {
                        teamDataMajor.team = teamsTData.get(1).getElementsByTag("a").get(0).text();
                    }
                    catch (Exception e)
                    {
                        try { teamDataMajor.team = teamsTData.get(1).getElementsByTag("span").get(0).text(); }
                        catch (Exception ex) { teamDataMajor.team = ""; }
                    }
                    teamDataMajor.image = flag;
                    // These cell reads are unguarded: a row with fewer than nine cells throws, and
                    // the outer catch returns an empty list.
                    teamDataMajor.pos = teamsTData.get(0).text();
                    teamDataMajor.played = teamsTData.get(2).text();
                    teamDataMajor.win = teamsTData.get(3).text();
                    teamDataMajor.equal = teamsTData.get(4).text();
                    teamDataMajor.loose = teamsTData.get(5).text();
                    try {
                        // Same split as the two-argument getVarzesh3NewSiteTableData: "5-3" gives
                        // gf "5" and ga "3", and a cell without "-" sets both to "".
                        String[] goal = teamsTData.get(6).text().split("-");
                        teamDataMajor.gf = goal[0];
                        teamDataMajor.ga = goal[1];
                    }
                    catch (Exception e) { teamDataMajor.gf = ""; teamDataMajor.ga = "";}

                    teamDataMajor.difference = teamsTData.get(7).text();

                    teamDataMajor.points = teamsTData.get(8).text();

                    teamDataMajor.cellType = 1;

                    try
                    {
                        teamDataMajor.image = "";
                        if(flags != null && flags.flags != null)
                        {
                            String iamge = flags.flags.get(teamDataMajor.team);
                            if(iamge != null && !iamge.equalsIgnoreCase(""))
                                teamDataMajor.image = iamge;
                        }
                    }
                    catch (Exception e){}
                    teamsData.add(teamDataMajor);

                }
            }
            // Group headers and their team rows alternate in tab order.
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }


    /**
     * Parses with the same block, header and ten-column row structure as getVarzesh3TableData,
     * trying section league-page--top-scorers first and the two mini standings classes after it.
     * Here isIran plays the part that points plays there.
     */
    public static ArrayList<LeagueTableRespons> getVarzesh3PlayerTable(Document document, boolean isIran,FlagsObject flags) {
        try {
            Elements contentElement = document.getElementsByClass("section league-page--top-scorers");
            if(contentElement.size() == 0) {
                contentElement = document.getElementsByClass("col-md-3 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                if(contentElement.size() == 0) {
                    contentElement = document.getElementsByClass("col-md-4 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                }
            }

            if(contentElement==null)
                return new ArrayList<>();
            if(contentElement.size() == 0)
                return new ArrayList<>();

            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();

            for(int i = 0; i< contentElement.size(); i++) {

                Elements teamsDataH3 = contentElement.get(i).getElementsByTag("h3");

                LeagueTableRespons teamData = new LeagueTableRespons();
                teamData.pos = teamsDataH3.get(0).text();
                teamData.cellType = 0;
                teamData.team = "";
                teamData.played = "بازی";
                teamData.win = "برد";
                teamData.equal = "مساوی";
                teamData.loose = "باخت";
                teamData.gf = "زده";
                teamData.ga = "خورده";
                teamData.difference = "تفاضل";
                teamData.points = "امتیاز";
                teamsData.add(teamData);

                Elements teamsTRData = contentElement.get(i).getElementsByClass("m3g-table no-spacing-cells standing full-width zebra").get(0).getElementsByTag("tbody").get(0).getElementsByTag("tr");


                for(int j=0; j<teamsTRData.size(); j++) {
                    Elements teamsTData = teamsTRData.get(j).getElementsByTag("td");
                    LeagueTableRespons teamDataMajor = new LeagueTableRespons();
                    String flag = "";
                    if(isIran)
                        try {
                            flag = teamsTData.get(1).getElementsByTag("img").get(0).attr("src");

                        }
                        catch (Exception e){flag = "";}
                    try
                    {
                        // Unlike getVarzesh3TableData, the alt text is not trimmed, so any
                        // surrounding whitespace becomes part of the team name and of the flag
                        // lookup key.
                        teamDataMajor.team = teamsTData.get(1).getElementsByTag("img").get(0).attr("alt");
                        teamDataMajor.image = flag;
                        teamDataMajor.pos = teamsTData.get(0).text();
                        teamDataMajor.played = teamsTData.get(2).text();
                        teamDataMajor.win = teamsTData.get(3).text();
                        teamDataMajor.equal = teamsTData.get(4).text();
                        teamDataMajor.loose = teamsTData.get(5).text();
                        teamDataMajor.gf = teamsTData.get(6).text();
                        teamDataMajor.ga = teamsTData.get(7).text();
                        teamDataMajor.difference = teamsTData.get(8).text();
                        teamDataMajor.points = teamsTData.get(9).text();
                        teamDataMajor.cellType = 1;

                        try
                        {
                            teamDataMajor.image = "";
                            if(flags != null && flags.flags != null)
                            {
                                String iamge = flags.flags.get(teamDataMajor.team);
                                if(iamge != null && !iamge.equalsIgnoreCase(""))
                                    teamDataMajor.image = iamge;
                            }
                        }
                        catch (Exception e){}
                        teamsData.add(teamDataMajor);
                    }
                    catch (Exception e){ return new ArrayList<>(); }

                }
            }
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Reads standings with no group headers: each tr under each text-center team-row element
     * becomes a team row, with the same ten cells and img alt naming as getVarzesh3TableData. If
     * the class string matches nothing, the result is an empty list.
     */
    public static ArrayList<LeagueTableRespons> getVarzesh3NewTable(Document document, boolean isIran,FlagsObject flags) {

        try {
            Elements contentElement = document.getElementsByClass("text-center team-row");
            if(contentElement==null)
                return new ArrayList<>();
            if(contentElement.size() == 0)
                return new ArrayList<>();

            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();

            for(int i = 0; i< contentElement.size(); i++) {

                // tr elements are collected at any depth under the matched element, not only its
                // direct children.
                Elements teamsTRData = contentElement.get(i).getElementsByTag("tr");


                for(int j=0; j<teamsTRData.size(); j++) {
                    Elements teamsTData = teamsTRData.get(j).getElementsByTag("td");
                    LeagueTableRespons teamDataMajor = new LeagueTableRespons();
                    String flag = "";
                    if(isIran)
                        try {
                            flag = teamsTData.get(1).getElementsByTag("img").get(0).attr("src");
                        }
                        catch (Exception e){flag = "";}
                    try
                    {
                        teamDataMajor.team = teamsTData.get(1).getElementsByTag("img").get(0).attr("alt");
                        teamDataMajor.image = flag;
                        teamDataMajor.pos = teamsTData.get(0).text();
                        teamDataMajor.played = teamsTData.get(2).text();
                        teamDataMajor.win = teamsTData.get(3).text();
                        teamDataMajor.equal = teamsTData.get(4).text();
                        teamDataMajor.loose = teamsTData.get(5).text();
                        teamDataMajor.gf = teamsTData.get(6).text();
                        teamDataMajor.ga = teamsTData.get(7).text();
                        teamDataMajor.difference = teamsTData.get(8).text();
                        teamDataMajor.points = teamsTData.get(9).text();
                        teamDataMajor.cellType = 1;

                        try
                        {
                            teamDataMajor.image = "";
                            if(flags != null && flags.flags != null)
                            {
                                String iamge = flags.flags.get(teamDataMajor.team);
                                if(iamge != null && !iamge.equalsIgnoreCase(""))
                                    teamDataMajor.image = iamge;
                            }
                        }
                        catch (Exception e){}
                        teamsData.add(teamDataMajor);
                    }
                    catch (Exception e){ return new ArrayList<>(); }

                }
            }
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Reads group tables from a carousel page. It starts at the first matching slider, descends
     * through the first nested div at five levels, and treats each table found below as one group.
     * Row 0 of a table becomes a header row from its first th; later rows become team rows whose
     * names are translated through name.teams and whose pos is the row number, not a value from
     * the page.
     */
    public static ArrayList<LeagueTableRespons> getFifaFutsalTable(Document document,TeamsNameObject name,FlagsObject flags) {
        try {
            // Each get(0) takes the first div in document order under the previous element; if any
            // level finds none, the outer catch returns an empty list.
            Element fullTeamDesign = document.getElementsByClass("slick-slider fp-groups-overview_carouselCustomStyling__1iuGL slick-initialized").get(0).getElementsByTag("div").get(0).
                    getElementsByTag("div").get(0).getElementsByTag("div").get(0)
                    .getElementsByTag("div").get(0).getElementsByTag("div").get(0);

            Elements tables = fullTeamDesign.getElementsByTag("table");
            if(tables==null)
                return new ArrayList<>();
            if(tables.size() == 0)
                return new ArrayList<>();

            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();

            for(int i = 0; i< tables.size(); i++) {

                Elements teamsTRData = tables.get(i).getElementsByTag("tr");


                for(int j=0; j<teamsTRData.size(); j++) {
                    Elements teamsTData;
                    // The first tr is taken as the table's heading, and its td cells are never
                    // read.
                    if(j == 0)
                    {
                        // Only the English word Group is replaced and the rest of the th text is
                        // kept, so a heading such as "Group A" keeps its letter.
                        String title = tables.get(i).getElementsByTag("th").get(0).text().replaceAll("Group","گروه");

                        LeagueTableRespons teamDataMajor = new LeagueTableRespons();
                        teamDataMajor.pos = title;
                        teamDataMajor.cellType = 0;
                        teamDataMajor.team = "";
                        teamDataMajor.played = "بازی";
                        teamDataMajor.win = "برد";
                        teamDataMajor.equal = "مساوی";
                        teamDataMajor.loose = "باخت";
                        teamDataMajor.gf = "زده";
                        teamDataMajor.ga = "خورده";
                        teamDataMajor.difference = "تفاضل";
                        teamDataMajor.points = "امتیاز";
                        teamsData.add(teamDataMajor);
                    }
                    else {
                        teamsTData = teamsTRData.get(j).getElementsByTag("td");
                        // Rows without td cells are skipped and add nothing to the list.
                        if(teamsTData == null) continue;
                        if(teamsTData.size()==0) continue;
                        LeagueTableRespons teamDataMajor = new LeagueTableRespons();

                        // Strips every digit and every space from cell 0 to leave a bare name key:
                        // "1 Costa Rica" becomes "CostaRica".
                        String data = teamsTData.get(0).text().replaceAll("\\d","").replaceAll(" ","");
                        // A key with no entry in name.teams, or whose entry is "", stays as it is.
                        // A null name or name.teams throws inside the try and is ignored, so the
                        // stripped key is used as the team.
                        try
                        {
                            String nameFa = name.teams.get(data);
                            if(nameFa == null)
                                nameFa = data;
                            if(!nameFa.equalsIgnoreCase(""))
                                data = nameFa;
                        }
                        catch (Exception e){}
                        // pos is the row index j, so the first team row after the heading gets
                        // "1".
                        teamDataMajor.pos = j+ "";
                        teamDataMajor.team = data.trim();
                        // This null is always replaced below by the flags-map entry or "".
                        teamDataMajor.image = null;
                        teamsTData = teamsTRData.get(j).getElementsByTag("td");
                        // Cells 1 to 8 hold played through points, one position earlier than in
                        // the layouts that keep rank in cell 0; fewer than nine cells throws and
                        // empties the whole result.
                        teamDataMajor.played = teamsTData.get(1).text();
                        teamDataMajor.win = teamsTData.get(2).text();
                        teamDataMajor.equal = teamsTData.get(3).text();
                        teamDataMajor.loose = teamsTData.get(4).text();
                        teamDataMajor.gf = teamsTData.get(5).text();
                        teamDataMajor.ga = teamsTData.get(6).text();
                        teamDataMajor.difference = teamsTData.get(7).text();
                        teamDataMajor.points = teamsTData.get(8).text();
                        teamDataMajor.cellType = 1;

                        try
                        {
                            teamDataMajor.image = "";
                            if(flags != null && flags.flags != null)
                            {
                                String iamge = flags.flags.get(teamDataMajor.team);
                                if(iamge != null && !iamge.equalsIgnoreCase(""))
                                    teamDataMajor.image = iamge;
                            }
                        }
                        catch (Exception e){}
                        teamsData.add(teamDataMajor);
                    }

                }
            }
            // Each table contributes its header row and then its team rows, in table order.
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Reads group containers with class group-container d3-plugin. Each one yields a header row
     * titled from its h3 group-name, then one team row for each tr after the first. Team codes
     * from the team-code element are mapped through name.teams, and pos is the row index j.
     */
    public static ArrayList<LeagueTableRespons> getEuroStyle(Document document,TeamsNameObject name,FlagsObject flags) {
        try {
            Elements fullTeamDesign = document.getElementsByClass("group-container d3-plugin");

            if(fullTeamDesign==null)
                return new ArrayList<>();
            if(fullTeamDesign.size() == 0)
                return new ArrayList<>();

            ArrayList<LeagueTableRespons> teamsData = new ArrayList<>();

            for(int i = 0; i< fullTeamDesign.size(); i++) {

                Elements teamsTRData = fullTeamDesign.get(i).getElementsByTag("tr");

                Elements elementName = fullTeamDesign.get(i).getElementsByTag("h3");
                // Takes the group-name element inside the first h3; a container without either
                // throws, and the whole result is empty.
                String title = elementName.get(0).getElementsByClass("group-name").get(0).text();
                String titleFa = "";
                // A title that mentions Qatar gets one fixed Persian title; any other title only
                // has Group replaced.
                if(title.contains("Qatar"))
                    titleFa = "گروه A به همراه قطر";
                else
                    titleFa = title.replaceAll("Group","گروه");
                LeagueTableRespons teamDataMajor = new LeagueTableRespons();
                teamDataMajor.pos = titleFa;
                teamDataMajor.cellType = 0;
                teamDataMajor.team = "";
                teamDataMajor.played = "بازی";
                teamDataMajor.win = "برد";
                teamDataMajor.equal = "مساوی";
                teamDataMajor.loose = "باخت";
                teamDataMajor.gf = "زده";
                teamDataMajor.ga = "خورده";
                teamDataMajor.difference = "تفاضل";
                teamDataMajor.points = "امتیاز";
                teamsData.add(teamDataMajor);

                // Starts at j = 1 and skips the container's first tr, so pos numbering also starts
                // at "1".
                for(int j=1; j<teamsTRData.size(); j++) {
                    Elements teamsTData = teamsTRData.get(j).getElementsByTag("td");
                    if(teamsTData == null) continue;
                    if(teamsTData.size()==0) continue;
                    teamDataMajor = new LeagueTableRespons();

                    // The key is the text of the first team-code element in cell 0 with all spaces
                    // removed; translation then follows the same rules as in getFifaFutsalTable.
                    String data = teamsTData.get(0).getElementsByClass("team-code").get(0).text().replaceAll(" ","");
                    try
                    {
                        String nameFa = name.teams.get(data);
                        if(nameFa == null)
                            nameFa = data;
                        if(!nameFa.equalsIgnoreCase(""))
                            data = nameFa;
                    }
                    catch (Exception e){}
                    teamDataMajor.pos = j+ "";
                    teamDataMajor.team = data.trim();
                    teamDataMajor.image = null;
                    teamsTData = teamsTRData.get(j).getElementsByTag("td");
                    // Stat cells 1 to 8 must all exist; a shorter row throws and the whole result
                    // comes back empty.
                    teamDataMajor.played = teamsTData.get(1).text();
                    teamDataMajor.win = teamsTData.get(2).text();
                    teamDataMajor.equal = teamsTData.get(3).text();
                    teamDataMajor.loose = teamsTData.get(4).text();
                    teamDataMajor.gf = teamsTData.get(5).text();
                    teamDataMajor.ga = teamsTData.get(6).text();
                    teamDataMajor.difference = teamsTData.get(7).text();
                    teamDataMajor.points = teamsTData.get(8).text();
                    teamDataMajor.cellType = 1;

                    try
                    {
                        teamDataMajor.image = "";
                        if(flags != null && flags.flags != null)
                        {
                            String iamge = flags.flags.get(teamDataMajor.team);
                            if(iamge != null && !iamge.equalsIgnoreCase(""))
                                teamDataMajor.image = iamge;
                        }
                    }
                    catch (Exception e){}
                    teamsData.add(teamDataMajor);

                }
            }
            // Each container adds its header row and its team rows, in container order.
            return teamsData;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Reads group-complete-info blocks, falling back to the two mini standings classes. Each block
     * adds a header row titled from its first span, then team rows from its first standing
     * league-standing table. Here the position sits in the row's th and the team name in td 0, so
     * the numeric cells are td 1 to 8.
     */
    public static ArrayList<LeagueTableRespons> getVarzesh3Euro(Document document,FlagsObject flags)
    {
        try
        {
            Elements groups = document.getElementsByClass("group-complete-info");
            if(groups.size() == 0)
            {
                groups = document.getElementsByClass("col-md-3 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                if(groups.size() == 0) {
                    groups = document.getElementsByClass("col-md-4 standing-wrapper mini right-floated yekan mini-standing-table-wrapper");
                }
            }
            // With no block found, the loop runs zero times and an empty list is returned without
            // any exception.
            ArrayList<LeagueTableRespons> data = new ArrayList<>();
            for(int i= 0; i < groups.size(); i++)
            {
                Elements groupsName = groups.get(i).getElementsByTag("span");

                LeagueTableRespons teamDataMajor = new LeagueTableRespons();
                // The header title is the text of the block's first span; a block without a span
                // throws and empties the result.
                teamDataMajor.pos = groupsName.get(0).text();
                teamDataMajor.cellType = 0;
                teamDataMajor.team = "";
                teamDataMajor.played = "بازی";
                teamDataMajor.win = "برد";
                teamDataMajor.equal = "مساوی";
                teamDataMajor.loose = "باخت";
                teamDataMajor.gf = "زده";
                teamDataMajor.ga = "خورده";
                teamDataMajor.difference = "تفاضل";
                teamDataMajor.points = "امتیاز";
                data.add(teamDataMajor);

                Elements groupTeams = groups.get(i).getElementsByClass("standing league-standing").get(0).getElementsByTag("tbody").get(0).getElementsByTag("tr");
                for(int j=0 ; j < groupTeams.size() ; j++)
                {
                    Elements teamDetail = groupTeams.get(j).getElementsByTag("td");
                    teamDataMajor = new LeagueTableRespons();
                    // The team is the whole text of td 0, used unchanged as the flag lookup key.
                    teamDataMajor.team = teamDetail.get(0).text();
                    // The position comes from the row's first th; a row without th throws and the
                    // whole result is empty.
                    teamDataMajor.pos = groupTeams.get(j).getElementsByTag("th").get(0).text();
                    teamDataMajor.played = teamDetail.get(1).text();
                    teamDataMajor.win = teamDetail.get(2).text();
                    teamDataMajor.equal = teamDetail.get(3).text();
                    teamDataMajor.loose = teamDetail.get(4).text();
                    teamDataMajor.gf = teamDetail.get(5).text();
                    teamDataMajor.ga = teamDetail.get(6).text();
                    teamDataMajor.difference = teamDetail.get(7).text();
                    teamDataMajor.points = teamDetail.get(8).text();
                    teamDataMajor.cellType = 1;

                    try
                    {
                        teamDataMajor.image = "";
                        if(flags != null && flags.flags != null)
                        {
                            String iamge = flags.flags.get(teamDataMajor.team);
                            if(iamge != null && !iamge.equalsIgnoreCase(""))
                                teamDataMajor.image = iamge;
                        }
                    }
                    catch (Exception e){}
                    data.add(teamDataMajor);
                }
            }
            // A header row for each block, followed by its teams, in block order.
            return data;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Reads a twelve-column volleyball standings table from the first tbody of the first
     * full-table into LeagueVolleyballTableResponse rows; no header rows are added.
     */
    public static ArrayList<LeagueVolleyballTableResponse> getVarzesh3VolleyballData(Document document,FlagsObject flags) {
        try {
            ArrayList<LeagueVolleyballTableResponse> leagueVolleyballTableResponses = new ArrayList<>();

            Elements fullTables = document.getElementsByClass("full-table");
            Element tbody = fullTables.get(0).getElementsByTag("tbody").get(0);
            Elements tr = tbody.getElementsByTag("tr");
            if(tr.size() == 0)
                return leagueVolleyballTableResponses;

            for(int i = 0; i< tr.size(); i++) {
                Elements td = tr.get(i).getElementsByTag("td");
                LeagueVolleyballTableResponse leagueVolleyballTableResponse = new LeagueVolleyballTableResponse();
                // Cells map in order: 0 pos, 1 team, 2 points, 3 game, 4 win, 5 loose, then 6 to
                // 11 into g30, g31, g32, g23, g13 and g03. None of these reads is guarded, so any
                // row with fewer than twelve cells makes the method return an empty list.
                leagueVolleyballTableResponse.pos = td.get(0).text();
                leagueVolleyballTableResponse.team = td.get(1).text();
                leagueVolleyballTableResponse.points = td.get(2).text();
                leagueVolleyballTableResponse.game = td.get(3).text();
                leagueVolleyballTableResponse.win = td.get(4).text();
                leagueVolleyballTableResponse.loose = td.get(5).text();
                leagueVolleyballTableResponse.g30 = td.get(6).text();
                leagueVolleyballTableResponse.g31 = td.get(7).text();
                leagueVolleyballTableResponse.g32 = td.get(8).text();
                leagueVolleyballTableResponse.g23 = td.get(9).text();
                leagueVolleyballTableResponse.g13 = td.get(10).text();
                leagueVolleyballTableResponse.g03 = td.get(11).text();
                leagueVolleyballTableResponse.cellType = 1;

                try
                {
                    leagueVolleyballTableResponse.image = "";
                    if(flags != null && flags.flags != null)
                    {
                        // The key is the exact text of cell 1; an absent or empty map entry leaves
                        // image as "".
                        String iamge = flags.flags.get(leagueVolleyballTableResponse.team);
                        if(iamge != null && !iamge.equalsIgnoreCase(""))
                            leagueVolleyballTableResponse.image = iamge;
                    }
                }
                catch (Exception e){}
                leagueVolleyballTableResponses.add(leagueVolleyballTableResponse);
            }
            return leagueVolleyballTableResponses;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Same twelve-column parse as getVarzesh3VolleyballData, but the table is the first element
     * carrying the volleyball standing class string.
     */
    public static ArrayList<LeagueVolleyballTableResponse> getVarzesh3NewDesignVolleyballData(Document document,FlagsObject flags) {
        try {
            ArrayList<LeagueVolleyballTableResponse> leagueVolleyballTableResponses = new ArrayList<>();

            Elements volleyballEl = document.getElementsByClass(" league-standing volleyball-standing");
            // Only the first matching element and its first tbody are read; if either is absent
            // the result is empty.
            Element tbody = volleyballEl.get(0).getElementsByTag("tbody").get(0);
            Elements tr = tbody.getElementsByTag("tr");
            if(tr.size() == 0)
                return leagueVolleyballTableResponses;

            for(int i = 0; i< tr.size(); i++) {
                Elements td = tr.get(i).getElementsByTag("td");
                LeagueVolleyballTableResponse leagueVolleyballTableResponse = new LeagueVolleyballTableResponse();
                leagueVolleyballTableResponse.pos = td.get(0).text();
                leagueVolleyballTableResponse.team = td.get(1).text();
                leagueVolleyballTableResponse.points = td.get(2).text();
                leagueVolleyballTableResponse.game = td.get(3).text();
                leagueVolleyballTableResponse.win = td.get(4).text();
                leagueVolleyballTableResponse.loose = td.get(5).text();
                leagueVolleyballTableResponse.g30 = td.get(6).text();
                leagueVolleyballTableResponse.g31 = td.get(7).text();
                leagueVolleyballTableResponse.g32 = td.get(8).text();
                leagueVolleyballTableResponse.g23 = td.get(9).text();
                leagueVolleyballTableResponse.g13 = td.get(10).text();
                leagueVolleyballTableResponse.g03 = td.get(11).text();
                leagueVolleyballTableResponse.cellType = 1;

                try
                {
                    leagueVolleyballTableResponse.image = "";
                    if(flags != null && flags.flags != null)
                    {
                        String iamge = flags.flags.get(leagueVolleyballTableResponse.team);
                        if(iamge != null && !iamge.equalsIgnoreCase(""))
                            leagueVolleyballTableResponse.image = iamge;
                    }
                }
                catch (Exception e){}
                leagueVolleyballTableResponses.add(leagueVolleyballTableResponse);
            }
            return leagueVolleyballTableResponses;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }

    /**
     * Reads a medal table under the first medal-scroll element into LeagueOlympicTableRespons
     * rows: pos, team, gold, silver, bronze and points from cells 0 to 5. Each level of the path
     * is checked, so a missing scroll, table, tbody or row set returns the empty list directly;
     * only a row with fewer than six cells reaches the outer catch.
     */
    public static ArrayList<LeagueOlympicTableRespons> getVarzesh3OlympicData(Document document,FlagsObject flags) {
        try {
            ArrayList<LeagueOlympicTableRespons> leagueOlympicTableRespons = new ArrayList<>();

            Elements medalScroll = document.getElementsByClass("medal-scroll");
            if(medalScroll.size() == 0)
                return leagueOlympicTableRespons;

            Elements table = medalScroll.get(0).getElementsByTag("table");
            if(table.size() == 0)
                return leagueOlympicTableRespons;

            Elements tbody = table.get(0).getElementsByTag("tbody");
            if(tbody.size() == 0)
                return leagueOlympicTableRespons;

            Elements tr = tbody.get(0).getElementsByTag("tr");
            if(tr.size() == 0)
                return leagueOlympicTableRespons;

            for(int i = 0; i< tr.size(); i++) {
                Elements td = tr.get(i).getElementsByTag("td");
                LeagueOlympicTableRespons olympicTableRespons = new LeagueOlympicTableRespons();
                // Six cells are needed per row; a shorter row throws and the outer catch returns
                // an empty list, dropping rows already parsed.
                olympicTableRespons.pos = td.get(0).text();
                olympicTableRespons.team = td.get(1).text();
                olympicTableRespons.gold = td.get(2).text();
                olympicTableRespons.silver = td.get(3).text();
                olympicTableRespons.bronze = td.get(4).text();
                olympicTableRespons.points = td.get(5).text();
                // Flag lookup keyed by the team cell text; a failure is ignored and leaves image
                // as "".
                try
                {
                    olympicTableRespons.image = "";
                    if(flags != null && flags.flags != null)
                    {
                        String iamge = flags.flags.get(olympicTableRespons.team);
                        if(iamge != null && !iamge.equalsIgnoreCase(""))
                            olympicTableRespons.image = iamge;
                    }
                }
                catch (Exception ignored){ }
                leagueOlympicTableRespons.add(olympicTableRespons);
            }
            return leagueOlympicTableRespons;
        }
        catch (Exception e) { return new ArrayList<>(); }
    }
}
