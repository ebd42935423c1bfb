/*
 * Scrapes sports news, match videos, TV schedules and live listings from fixed web pages with
 * Jsoup, and reads RSS feeds and JSON video APIs with Gson, turning items into NewsRespons or
 * TVRespons rows or returning the API model objects. Each fetcher is a static method that fetches,
 * walks elements or deserializes, fills fields plus tag values such as size, kind and type, and
 * catches its own exceptions, so callers get the rows collected before a failure, an empty list,
 * or null. getGameData fetches a match page once so the four game-page parsers can share that
 * Document. getRSS and getAparatVideo, when given a Context, retry once after resetting the
 * process-wide default SSL socket factory and asking Google Play services to update the security
 * provider.
 */
package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.util.Log;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.core.GetRequest;
import com.garlalix.patoopapp.model.AntenLiveResponse;
import com.garlalix.patoopapp.model.AparatArrtibutesObject;
import com.garlalix.patoopapp.model.AparatLiveResponse;
import com.garlalix.patoopapp.model.AparatObject;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.model.TVRespons;
import com.garlalix.patoopapp.model.VideoData;
import com.garlalix.patoopapp.model.VideosModel;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Has no fields; each method builds its own Jsoup or Gson objects, so the only state shared
 * between calls is the default HttpsURLConnection socket factory that the two SSL helpers replace.
 */
public class GetSourses {

    /**
     * Scrapes the home page's news slider into large news rows. Each slide must have an anchor, a
     * p, an img and a time-area element; a missing one throws IndexOutOfBoundsException from
     * get(0), which ends the whole loop in the outer catch, so the list holds only the slides
     * before the broken one. A failed request also lands there and yields an empty list.
     */
    public static List<NewsRespons> getVarzesh3News() {

        List<NewsRespons> output = new ArrayList<>();

        try{

            // ignoreHttpErrors(true) makes an error status page parse like a normal page instead
            // of throwing, so a 404 or 500 usually yields no matching elements and an empty list;
            // the 10000 ms timeout bounds the request.
            Document doc = Jsoup.connect("http://www.varzesh3.com/")
                    .userAgent("Mozilla/5.0 (X11; Linux x86_64) " +
                            "AppleWebKit/535.21 (KHTML, like Gecko)" +
                            " Chrome/19.0.1042.0 Safari/535.21")
                    .timeout(10000).ignoreHttpErrors(true).get();


            Elements data = doc.getElementsByClass("news-slider-item item");

            for (Element e : data) {

                NewsRespons newsRespons = new NewsRespons();
                // The href is site-relative, so the host is prepended. URI.toASCIIString
                // percent-encodes non-ASCII characters as UTF-8 escapes; a link that URI rejects,
                // for example one containing a space, throws and is stored raw instead.
                String tempLink = "http://www.varzesh3.com" + e.getElementsByTag("a").get(0).attr("href");
                try {
                    newsRespons.setActionParam(new URI(tempLink).toASCIIString());

                } catch (Exception ee) {
                    newsRespons.setActionParam(tempLink);
                }
                newsRespons.setTitle(e.getElementsByTag("p").get(0).text());
                newsRespons.setImageURL(e.getElementsByTag("img").get(0).attr("src"));
                String pubDate = e.getElementsByClass("news-slider--time-area").get(0)
                        .text();


                pubDate = Utility.stringDateFormater(pubDate);
                pubDate = Utility.checkDateFormat(pubDate);

                newsRespons.setDate(pubDate);
                newsRespons.setSource("ورزش سه");

                // Large rows carry both rowType and size LARGE plus a bundled logo name, unlike
                // the SMALL video rows further down that use type SOURCE and leave rowType unset.
                newsRespons.setRowType("LARGE");
                newsRespons.setSize("LARGE");
                newsRespons.setKind("news");
                newsRespons.setType("news");
                newsRespons.setImageName("varzesh3.png");
                output.add(newsRespons);

            }


        }catch (Exception e){

        }

        return output;
    }

    /**
     * Same row building as getVarzesh3News but for a caller-supplied page, matching news boxes by
     * the class string as written, including its trailing space, with the title from h3 and the
     * date from the date element. Hrefs here are used as given, with no host prepended.
     */
    public static List<NewsRespons> getNewVarzesh3News(String url) {

        List<NewsRespons> output = new ArrayList<>();

        try{

            Document doc = Jsoup.connect(url)
                    .userAgent("Mozilla/5.0 (X11; Linux x86_64) " +
                            "AppleWebKit/535.21 (KHTML, like Gecko)" +
                            " Chrome/19.0.1042.0 Safari/535.21")
                    .timeout(10000).ignoreHttpErrors(true).get();


            Elements data = doc.getElementsByClass("newsbox col-12 col-lg-6 ");



            for (Element e : data) {

                NewsRespons newsRespons = new NewsRespons();
                String tempLink = e.getElementsByTag("a").get(0).attr("href");
                try {
                    newsRespons.setActionParam(new URI(tempLink).toASCIIString());

                } catch (Exception ee) {
                    newsRespons.setActionParam(tempLink);
                }
                newsRespons.setTitle(e.getElementsByTag("h3").get(0).text());
                newsRespons.setImageURL(e.getElementsByTag("img").get(0).attr("src"));
                String pubDate = e.getElementsByClass("date").get(0)
                        .text();


                pubDate = Utility.stringDateFormater(pubDate);
                pubDate = Utility.checkDateFormat(pubDate);

                newsRespons.setDate(pubDate);
                newsRespons.setSource("ورزش سه");

                newsRespons.setRowType("LARGE");
                newsRespons.setSize("LARGE");
                newsRespons.setKind("news");
                newsRespons.setType("news");
                newsRespons.setImageName("varzesh3.png");
                output.add(newsRespons);

            }

        }catch (Exception e){

        }

        return output;
    }

    /**
     * Fetches a match page once so getGameVideos, getNewSiteGameVideos, getGameNews and
     * getNewSiteGameNews can parse the same Document. Returns null on any failure; those parsers
     * dereference doc inside their try block, so a null document gives them an empty list rather
     * than a crash.
     */
    public static Document getGameData(String url) {


        try{

            return Jsoup.connect(url)
                    .userAgent("Mozilla/5.0 (X11; Linux x86_64) " +
                            "AppleWebKit/535.21 (KHTML, like Gecko)" +
                            " Chrome/19.0.1042.0 Safari/535.21")
                    .timeout(10000).ignoreHttpErrors(true).get();


        }catch (Exception e){

        }

        return null;
    }

    /**
     * Reads the list items of the first match-events-videos block into small video rows. Unlike
     * the news slider, each field has its own try, so an item with a missing link, image or date
     * is kept with empty strings rather than ending the loop; only a missing block ends the
     * method, with an empty list.
     */
    public static List<NewsRespons> getGameVideos(Document doc , Context context) {

        List<NewsRespons> output = new ArrayList<>();
        try{




            // Only the first matching block is read, and getElementsByTag returns every li
            // descendant, so nested list items would each become their own row.
            Elements items = doc.getElementsByClass("match-events-videos").get(0).getElementsByTag("li");

            for (Element fileEl : items) {

                NewsRespons newsRespons = new NewsRespons();
                newsRespons.setSource("ورزش سه");

                try{

                    String tempLink = fileEl.getElementsByTag("a").get(0).attr("href");
                    try {
                        newsRespons.setActionParam(new URI(tempLink).toASCIIString());

                    } catch (Exception ee) {
                        newsRespons.setActionParam(tempLink);
                    }

                    // Title and link share one try: if the title lookup fails after the link
                    // succeeded, the catch resets both, so a row never keeps a link without its
                    // title here.
                    newsRespons.setTitle(fileEl.getElementsByTag("a").get(0).getElementsByClass("title").get(0).text());



                }catch (Exception e){
                    newsRespons.setActionParam("");
                    newsRespons.setTitle("");
                }

                try {
                    newsRespons.setImageURL(fileEl.getElementsByTag("img").get(0).attr("src"));
                }catch (Exception e){
                    newsRespons.setImageURL("");
                }

                String pubDate = "";
                try{
                    pubDate = fileEl
                            .getElementsByClass("datetime").get(0)
                            .text();

                    pubDate = Utility.stringDateFormater(pubDate);
                    pubDate = Utility.checkDateFormat(pubDate);
                    newsRespons.setDate(pubDate);

                }catch (Exception e){
                    newsRespons.setDate("");
                }



                // An empty image, whether from the catch or from an img without src (Jsoup's attr
                // gives an empty string when the attribute is missing), is replaced by the bundled
                // logo served from the app's server_url string resource.
                if(newsRespons.getImageURL().equalsIgnoreCase("")){
                    newsRespons.setImageURL(context.getString(R.string.server_url)+"/images/images/"+"varzesh3.png");
                }
                newsRespons.setSize("SMALL");
                newsRespons.setKind("news");
                newsRespons.setType("SOURCE");

                output.add(newsRespons);

            }



        }catch (Exception e){

        }

        return output;
    }

    /**
     * Same row building as getGameVideos for the newer page layout, where video boxes are matched
     * across the whole document instead of inside one block.
     */
    public static List<NewsRespons> getNewSiteGameVideos(Document doc , Context context) {

        List<NewsRespons> output = new ArrayList<>();
        try{


            Elements items = doc.getElementsByClass("videobox col-12 col-sm-6 col-lg-3");

            for (Element fileEl : items) {

                NewsRespons newsRespons = new NewsRespons();
                newsRespons.setSource("ورزش سه");

                try{

                    // Elements.attr reads the first matched anchor that has an href and gives an
                    // empty string when there is none, so this line does not throw; an empty link
                    // passes through URI unchanged. The catch below clears only the title, keeping
                    // whatever action param was already set.
                    String tempLink = fileEl.getElementsByTag("a").attr("href");
                    try {
                        newsRespons.setActionParam(new URI(tempLink).toASCIIString());

                    } catch (Exception ee) {
                        newsRespons.setActionParam(tempLink);
                    }

                    newsRespons.setTitle(fileEl.getElementsByClass("title").get(0).text());



                }catch (Exception e){
                    newsRespons.setTitle("");
                }

                try {
                    newsRespons.setImageURL(fileEl.getElementsByTag("img").get(0).attr("src"));
                }catch (Exception e){
                    newsRespons.setImageURL("");
                }

                String pubDate = "";
                try{
                    pubDate = fileEl
                            .getElementsByClass("date").get(0)
                            .text();

                    pubDate = Utility.stringDateFormater(pubDate);
                    pubDate = Utility.checkDateFormat(pubDate);
                    newsRespons.setDate(pubDate);

                }catch (Exception e){
                    newsRespons.setDate("");
                }



                if(newsRespons.getImageURL().equalsIgnoreCase("")){
                    newsRespons.setImageURL(context.getString(R.string.server_url)+"/images/images/"+"varzesh3.png");
                }
                newsRespons.setSize("SMALL");
                newsRespons.setKind("news");
                newsRespons.setType("SOURCE");

                output.add(newsRespons);

            }



        }catch (Exception e){

        }

        return output;
    }

    /**
     * Reads the first match-events-news list into large news rows, with site-relative links made
     * absolute. Its date handling differs from the other parsers: the first span holds a
     * slash-separated Iranian-calendar date that is converted to Gregorian before checkDateFormat.
     */
    public static List<NewsRespons> getGameNews(Document doc , Context context) {

        List<NewsRespons> output = new ArrayList<>();
        try{

            Element newsBlock = doc.getElementsByClass("match-events-news").get(0);

            Elements items = newsBlock.getElementsByTag("li");


            for (Element fileEl : items) {

                NewsRespons newsRespons = new NewsRespons();


                try{

                    String tempLink = "http://www.varzesh3.com" + fileEl.getElementsByTag("a").get(0).attr("href");
                    try {
                        newsRespons.setActionParam(new URI(tempLink).toASCIIString());

                    } catch (Exception ee) {
                        newsRespons.setActionParam(tempLink);
                    }

                }catch (Exception e){
                    newsRespons.setActionParam("");
                }

                try{

                    Elements links = fileEl.getElementsByTag("a");
                    newsRespons.setTitle(links.get(0).text());
                    // Some items lead with a link whose text is empty, such as an image link; then
                    // the second anchor's text is used. For example anchors with texts "" and
                    // "Headline" give the title "Headline", while a single empty anchor leaves the
                    // title empty.
                    if(newsRespons.getTitle().equalsIgnoreCase("") && links.size() >1){
                        newsRespons.setTitle(links.get(1).text());
                    }



                }catch (Exception e){
                    newsRespons.setTitle("");
                }

                try {
                    newsRespons.setImageURL(fileEl.getElementsByTag("img").get(0).attr("src"));
                }catch (Exception e){
                    newsRespons.setImageURL("");
                }

                String pubDate = "";
                try{
                    pubDate = fileEl
                            .getElementsByTag("span").get(0)
                            .text();

                    // The span text must split on "/" into at least three numeric parts, which are
                    // passed in order to setIranianDate and read back through getGregorianDate.
                    // Fewer parts throw ArrayIndexOutOfBoundsException and non-numeric parts
                    // NumberFormatException, both caught below so the date becomes empty.
                    String[] dateParts = pubDate.split("/");

                    CalendarTool calendarTool = new CalendarTool();
                    calendarTool.setIranianDate(Integer.parseInt(dateParts[0]),Integer.parseInt(dateParts[1]),Integer.parseInt(dateParts[2])) ;
                    pubDate = calendarTool.getGregorianDate();

                    pubDate = Utility.checkDateFormat(pubDate);
                    newsRespons.setDate(pubDate);

                }catch (Exception e){
                    newsRespons.setDate("");
                }



                if(newsRespons.getImageURL().equalsIgnoreCase("")){
                    newsRespons.setImageURL(context.getString(R.string.server_url)+"/images/images/"+"varzesh3.png");
                }
                newsRespons.setSource("ورزش سه");

                newsRespons.setRowType("LARGE");
                newsRespons.setSize("LARGE");
                newsRespons.setKind("news");
                newsRespons.setType("news");
                newsRespons.setImageName("varzesh3.png");

                output.add(newsRespons);

            }



        }catch (Exception e){

        }

        return output;
    }


    /**
     * Game news for the newer layout: news boxes matched across the whole document, hrefs used as
     * given without a host prefix, and the date read from the date element through
     * stringDateFormater and checkDateFormat rather than the calendar conversion in getGameNews.
     */
    public static List<NewsRespons> getNewSiteGameNews(Document doc , Context context) {

        List<NewsRespons> output = new ArrayList<>();
        try{

            Elements items = doc.getElementsByClass("newsbox col-12 col-lg-6 ");


            for (Element fileEl : items) {

                NewsRespons newsRespons = new NewsRespons();


                try{

                    String tempLink = fileEl.getElementsByTag("a").get(0).attr("href");
                    try {
                        newsRespons.setActionParam(new URI(tempLink).toASCIIString());

                    } catch (Exception ee) {
                        newsRespons.setActionParam(tempLink);
                    }

                }catch (Exception e){
                    newsRespons.setActionParam("");
                }

                try{

                    Elements links = fileEl.getElementsByTag("a");
                    newsRespons.setTitle(links.get(0).text());
                    if(newsRespons.getTitle().equalsIgnoreCase("") && links.size() >1){
                        newsRespons.setTitle(links.get(1).text());
                    }



                }catch (Exception e){
                    newsRespons.setTitle("");
                }

                try {
                    newsRespons.setImageURL(fileEl.getElementsByTag("img").get(0).attr("src"));
                }catch (Exception e){
                    newsRespons.setImageURL("");
                }

                String pubDate = "";
                try{
                    pubDate = fileEl
                            .getElementsByClass("date").get(0)
                            .text();


                    pubDate = Utility.stringDateFormater(pubDate);
                    pubDate = Utility.checkDateFormat(pubDate);

                    newsRespons.setDate(pubDate);

                }catch (Exception e){
                    newsRespons.setDate("");
                }



                if(newsRespons.getImageURL().equalsIgnoreCase("")){
                    newsRespons.setImageURL(context.getString(R.string.server_url)+"/images/images/"+"varzesh3.png");
                }
                newsRespons.setSource("ورزش سه");

                newsRespons.setRowType("LARGE");
                newsRespons.setSize("LARGE");
                newsRespons.setKind("news");
                newsRespons.setType("news");
                newsRespons.setImageName("varzesh3.png");

                output.add(newsRespons);

            }



        }catch (Exception e){

        }

        return output;
    }

    /**
     * Scrapes the latest-videos page: the first video-list, its first row, then the video boxes
     * inside. Every field is read with get(0) under the single outer try, so one box missing a
     * cover, title, image or date stops the loop and returns only the boxes before it.
     */
    public static List<NewsRespons> getVarzesh3Videos() {

        List<NewsRespons> output = new ArrayList<>();


        try{

            Document doc = Jsoup.connect("https://video.varzesh3.com/latest/%D8%AC%D8%AF%DB%8C%D8%AF%D8%AA%D8%B1%DB%8C%D9%86-%D9%88%DB%8C%D8%AF%DB%8C%D9%88%D9%87%D8%A7")
                    .userAgent("Mozilla/5.0 (X11; Linux x86_64) " +
                            "AppleWebKit/535.21 (KHTML, like Gecko)" +
                            " Chrome/19.0.1042.0 Safari/535.21")
                    .timeout(10000).ignoreHttpErrors(true).get();


            Elements data = doc.getElementsByClass("video-list").get(0)
                    .getElementsByClass("row").get(0).
                            getElementsByClass("videobox col-12 col-sm-4 col-lg-2");



            for(int i=0;i<data.size();i++){
                Element tempData = data.get(i);


                NewsRespons respons = new NewsRespons();

                // The href comes from the first video-cover-box within the first anchor; Jsoup's
                // getElementsByClass also matches the anchor itself, so the class may sit on the
                // anchor. The link is made absolute with the video host and stored without URI
                // encoding, unlike the news parsers.
                String tempLink = "https:"+
                        "//video.varzesh3.com"+tempData
                        .getElementsByTag("a")
                        .get(0).getElementsByClass("video-cover-box")
                        .get(0).attr("href");



                respons.setActionParam(tempLink);



                respons.setTitle(tempData.getElementsByClass("title").get(0).
                        getElementsByTag("h4").get(0).text());

                Elements imgs = tempData.getElementsByClass("video-cover-image").get(0).getElementsByTag("img");

                String imageSrc = imgs
                        .get(0).attr("src");



                // lazily loaded images keep the real address in data-src
                if(imageSrc==null){

                    imageSrc = imgs
                            .get(0).attr("data-src");

                }else if(imageSrc.contains("lazy-blank.png")){
                    imageSrc = imgs
                            .get(0).attr("data-src");

                }

                respons.setImageURL(imageSrc);



                String pubDate = tempData.getElementsByClass("date").get(0)
                        .text();


                pubDate = Utility.stringDateFormater(pubDate);
                pubDate = Utility.checkDateFormat(pubDate);

                respons.setDate(pubDate);
                respons.setSource("ورزش سه");



                // Video rows are SMALL with type SOURCE and, unlike the large news rows, get no
                // rowType or imageName.
                respons.setSize("SMALL");
                respons.setKind("news");
                respons.setType("SOURCE");

                output.add(respons);
            }




        }catch (Exception e){


        }


        return output;
    }

    /**
     * Scrapes article cards from a fixed video listing page. The request uses Jsoup's default user
     * agent, timeout and error handling, so an HTTP error status throws and the method returns an
     * empty list.
     */
    public static List<NewsRespons> getTarafdariVideos() {

        String defURL = "https://www.tarafdari.com";

        List<NewsRespons> output = new ArrayList<>();


        try{

            Document doc = Jsoup.connect("https://www.tarafdari.com/static/page/taxonomy/12829/video").get();


            // Only articles inside the first content column are read; their hrefs are relative and
            // get the site root from defURL before URI encoding.
            Elements data = doc.getElementsByClass("column column-tlp-content").get(0).getElementsByTag("article");



            for(int i=0;i<data.size();i++){
                Element tempData = data.get(i);


                NewsRespons respons = new NewsRespons();

                String tempLink = defURL+ tempData
                        .getElementsByTag("a")
                        .get(0).attr("href");



                try {
                    respons.setActionParam(new URI(tempLink).toASCIIString());

                } catch (Exception ee) {
                    respons.setActionParam(tempLink);
                }



                respons.setTitle(tempData.getElementsByClass("node__title node-title").get(0).text());

                Elements imgs = tempData.getElementsByTag("img");

                // The lazy-load attribute is preferred; Jsoup returns an empty string when it is
                // absent, so the length check below is what falls back to src for eagerly loaded
                // images.
                respons.setImageURL(imgs
                        .get(0).attr("data-lazy"));



                if(respons.getImageURL()==null){

                    respons.setImageURL(imgs
                            .get(0).attr("src"));

                }

                if(respons.getImageURL().length()==0){

                    respons.setImageURL(imgs
                            .get(0).attr("src"));

                }



                // The timeago text goes straight to checkDateFormat, skipping the
                // stringDateFormater step the other scrapers apply first.
                String pubDate = tempData.getElementsByClass("timeago").get(0)
                        .text();


                pubDate = Utility.checkDateFormat(pubDate);

                respons.setDate(pubDate);
                respons.setSource("طرفداری");



                respons.setSize("SMALL");
                respons.setKind("news");
                respons.setType("SOURCE");

                output.add(respons);
            }




        }catch (Exception e){


        }


        return output;
    }

    /**
     * Builds a broadcast schedule from the home page's broadcast widget as one flat list: a DATE
     * row for each date separator and a LIVEGAME row for each match, in page order, so each match
     * follows the separator that precedes it on the page.
     */
    public static List<TVRespons> getTVProgram() throws IOException {


        List<TVRespons> output = new ArrayList<>();

        try{

            Document doc = Jsoup.connect("http://www.varzesh3.com/")
                    .userAgent("Mozilla/5.0 (X11; Linux x86_64) " +
                            "AppleWebKit/535.21 (KHTML, like Gecko)" +
                            " Chrome/19.0.1042.0 Safari/535.21")
                    .timeout(10000).ignoreHttpErrors(true).get();




            Element data = doc.getElementsByClass("widget broadcast").get(0).getElementsByClass("widget-body").get(0);


            // getElementsByTag walks all descendant divs depth-first, plus the widget body itself
            // if it is a div, which keeps page order. Class names are compared as whole strings,
            // so a div whose class list differs from the four strings here by a token, the order
            // or the spacing is skipped.
            Elements childs = data.getElementsByTag("div");


            for (Element e : childs) {


                // A separator row carries only the separator's text and type DATE.
                if(e.className().equalsIgnoreCase("date-seprator")){
                    TVRespons tVRespons = new TVRespons();
                    try{

                        tVRespons.setDate(e.text());
                        tVRespons.setType("DATE");

                        output.add(tVRespons);

                    }catch (Exception ee){
                    }

                }else if(e.className().equalsIgnoreCase("broadcast-match") ||
                        e.className().equalsIgnoreCase("broadcast-match even")
                        || e.className().equalsIgnoreCase("broadcast-match odd")){
                    TVRespons tVRespons = new TVRespons();

                    try{

                        // The first broadcast-info is the title and the second the game. If only
                        // one exists, get(1) throws after the title is already set, and the catch
                        // keeps that partial result.
                        Elements elements = e.getElementsByClass("broadcast-info");
                        if(elements.size() != 0){
                            tVRespons.setTitle(elements.get(0).text());
                            tVRespons.setGame(elements.get(1).text());
                        }


                    }catch (Exception ee){
                    }

                    try{

                        Elements hosts = e.getElementsByClass("broadcast-match-host");
                        Elements guests = e.getElementsByClass("broadcast-match-guest");

                        // When both host and guest elements exist, "host - guest" overwrites any
                        // game text taken from broadcast-info.
                        if(hosts.size() != 0 && guests.size() != 0){
                            tVRespons.setGame(hosts.get(0).text() + " - " +
                                    guests.get(0).text());
                        }

                    }catch (Exception f){

                    }

                    try{
                        Elements elements = e.getElementsByClass("broadcast-match-time");
                        if(elements.size() != 0){
                            tVRespons.setTime(elements.get(0).text());
                        }

                    }catch (Exception ee){

                    }

                    try{

                        Elements elements = e.getElementsByClass("channel-name pull-left ");
                        if(elements.size() != 0){
                            // Channel text is normalized by removing newlines, carriage returns,
                            // three fixed Persian phrases and every space. The space-padded
                            // one-letter word is removed before plain spaces, because once spaces
                            // are gone it no longer matches; for example "A و B" becomes "AB".
                            tVRespons.setSource(elements.get(0).text().
                                    replaceAll("\n","")
                                    .replaceAll("زنده از","")
                                    .replaceAll("سایت آنتن","")
                                    .replaceAll("\r","")
                                    .replaceAll(" و ","")
                                    .replaceAll("شبکه","")
                                    .replaceAll(" ","")
                            );
                        }

                    }catch (Exception ee){

                    }

                    try{

                        // When broadcast-tvs exists it runs after the channel-name block and
                        // overwrites its source, and it also supplies the URL from its first
                        // anchor; without an anchor the source is still set but the URL is not.
                        Elements elements = e.getElementsByClass("broadcast-tvs");
                        if(elements.size() != 0){
                            tVRespons.setSource(elements.get(0).text().
                                    replaceAll("\n","")
                                    .replaceAll("زنده از","")
                                    .replaceAll("سایت آنتن","")
                                    .replaceAll("\r","")
                                    .replaceAll(" و ","")
                                    .replaceAll("شبکه","")
                                    .replaceAll(" ","")
                            );
                            tVRespons.setUrl(elements.get(0).getElementsByTag("a").get(0).attr("href"));
                        }

                    }catch (Exception ee){

                    }

                    // A match row is added even if every lookup above failed, so a LIVEGAME row
                    // may have only its type set.
                    tVRespons.setType("LIVEGAME");
                    output.add(tVRespons);

                }

            }

        }catch (Exception e){
        }

        return output;
    }

    /**
     * Lists live streams from the sports page. Output starts with a single DATE row carrying a
     * fixed Persian label, added only when some candidate elements exist, followed by one
     * APARATGAME row per element that yields a channel name, title and link.
     */
    public static List<TVRespons> getAparatProgram() throws IOException {


        List<TVRespons> output = new ArrayList<>();

        try{

            Document doc = Jsoup.connect("https://www.aparat.com/sport")
                    .userAgent("Mozilla/5.0 (X11; Linux x86_64) " +
                            "AppleWebKit/535.21 (KHTML, like Gecko)" +
                            " Chrome/19.0.1042.0 Safari/535.21")
                    .timeout(10000).ignoreHttpErrors(true).get();




            // Carousel items are tried first; when none are found the live thumbnail class string
            // as written is searched instead, and an empty result ends the method with an empty
            // list.
            Elements data = doc.getElementsByClass("carousel-item");


            if(data == null){
                data = doc.getElementsByClass("thumbnail-live thumbnail-detailside ");
            }else if(data.size() ==0){
                data = doc.getElementsByClass("thumbnail-live thumbnail-detailside ");
            }

            if(data == null){
                return output;
            }


            try{

                if(data.size() ==0){
                    return output;
                }

                TVRespons tVRespons = new TVRespons();


                tVRespons.setDate("در حال پخش");
                tVRespons.setType("DATE");

                output.add(tVRespons);


            }catch (Exception ee){
            }


            for (Element e : data) {

                String source = "";
                String url = "";
                String title = "";


                try{

                    source = e.getElementsByClass("name").get(0).text();


                }catch (Exception ee){
                }

                try{

                    title = e.getElementsByClass("content").get(0).getElementsByTag("a").get(0).text();


                }catch (Exception ee){
                }

                try{

                    url = e.getElementsByClass("content").get(0).getElementsByTag("a").get(0).attr("href");

                }catch (Exception ee){
                }


                // An element is kept only when source, title and link are all non-empty; a failed
                // lookup leaves its value as "" and the element is skipped. The header row stays
                // even if every element is skipped.
                if(
                        source.equalsIgnoreCase("") ||
                                title.equalsIgnoreCase("") ||
                                url.equalsIgnoreCase("")){

                }else{


                    TVRespons tVRespons = new TVRespons();

                    tVRespons.setType("APARATGAME");
                    tVRespons.setGame(title);
                    // The href is site-relative, so the host is prepended; the title is a fixed
                    // Persian prefix followed by the channel name.
                    tVRespons.setUrl("https://www.aparat.com"+url);
                    tVRespons.setTitle("صفحه آپارات "+ source);

                    output.add(tVRespons);
                }



            }

        }catch (Exception e){
        }

        return output;
    }

    /**
     * Reads an RSS feed's item elements into news rows. Source title, image size and image name
     * come from sourceObject. canRetry allows one retry after the default SSL setup is reset, and
     * containBozi controls the title filter.
     */
    public static List<NewsRespons> getRSS(NewsVideosSourceObject sourceObject,
                                           String kind, Context context,
                                           boolean canRetry, boolean containBozi) {

        List<NewsRespons> output = new ArrayList<>();

        try{

            // Unlike the scrapers, HTTP errors are not ignored: an error status throws into the
            // catch below, which is what triggers the SSL reset and retry. The user agent also
            // differs from the one the scrapers send.
            Document doc = Jsoup.connect(sourceObject.getUrl())
                    .userAgent("Mozilla/5.0 (Windows NT 6.1)" +
                            " AppleWebKit/537.36 (KHTML, like Gecko)" +
                            " Chrome/41.0.2228.0 Safari/537.36")
                    .timeout(10000).ignoreHttpErrors(false).get();



            // Every item element becomes one row; readItemFields fills link, date, title,
            // description and image from its children before the source-level values are applied.
            Elements data = doc.select("item");

            for (Element e : data) {

                NewsRespons newsRespons = new NewsRespons();


                readItemFields(e,sourceObject,context,newsRespons);


                // When the image is still null after readItemFields, the source's own logo from
                // the server_url resource is used instead.
                if(newsRespons.getImageURL() == null){
                    newsRespons.setImageURL(context.getString(R.string.server_url)+"/images/images/"+sourceObject.getImageName());
                }

                newsRespons.setSource(sourceObject.getTitle());
                newsRespons.setKind("news");
                // A non-empty kind argument replaces the default "news" kind; null or "" keeps it.
                if(kind != null && !kind.equalsIgnoreCase("")){
                    newsRespons.setKind(kind);
                }
                newsRespons.setType("news");

                newsRespons.setSize(sourceObject.getImageSize());
                newsRespons.setRowType("LARGE");


                newsRespons.setImageName(sourceObject.getImageName());


                // With containBozi false, items whose title contains either of the two Persian
                // phrases are dropped; with true, every item is kept.
                if(!containBozi){

                    if(!newsRespons.getTitle().contains("خلاصه بازی") &&
                            !newsRespons.getTitle().contains("ویدیو")){
                        output.add(newsRespons);
                    }

                }else {
                    output.add(newsRespons);
                }

            }

        }catch (Exception e){


            // A retry needs a Context for ProviderInstaller; with no context, or on the retry
            // itself, the items collected before the failure are returned as they are.
            if(context != null && canRetry){
                // Both helpers replace the process-wide default socket factory of
                // HttpsURLConnection, so the change outlasts this call and applies to later HTTPS
                // connections made through it; handleSSLHandshake runs second, so its context is
                // the one left installed.
                setTrustManager();
                handleSSLHandshake();
                try {
                    // installIfNeeded updates the platform security provider through Google Play
                    // services and throws one of the two checked exceptions when that is not
                    // possible, in which case no retry happens.
                    ProviderInstaller.installIfNeeded(context);
                    // The recursive call passes false for canRetry, so a failed feed is retried at
                    // most once. The retry refetches the whole feed into a new list, and its
                    // result replaces any items this attempt had already collected.
                    return getRSS(sourceObject,kind,context,false,containBozi);
                } catch (GooglePlayServicesRepairableException g) {
                    // Either Play services failure is only logged, and the method falls through to
                    // return the partial list.
                    Log.e("SecurityException", "Google Play Services not available.");
                } catch (GooglePlayServicesNotAvailableException g) {
                    Log.e("SecurityException", "Google Play Services not available.");
                }
            }

        }



        return output;
    }

    /**
     * Copies fields from an RSS item's direct children into newsRespons, matching tag names
     * case-insensitively. Children are read in order and later matches overwrite earlier ones, so
     * an item with both enclosure and media:content keeps the URL of whichever comes last; tags
     * not listed leave their fields untouched.
     */
    private static void readItemFields(Element e, NewsVideosSourceObject sourceObject, Context context, NewsRespons newsRespons) {


        for (Element el : e.children()) {

            if (el.tagName().equalsIgnoreCase("link")) {
                try{
                    String tempLink = el.text();
                    newsRespons.setActionParam(new URI(tempLink).toASCIIString());

                }catch (Exception ee){
                    newsRespons.setActionParam(el.text());
                }

            } else if (el.tagName().equalsIgnoreCase("pubDate")) {


                // Source id 17 gets " UTC" appended to its pubDate text before formatting; every
                // other source's text is formatted as is.
                if(sourceObject.getSourceId() == 17){
                    newsRespons.setDate(Utility.checkDateFormat(el.text() + " UTC"));
                }else {
                    newsRespons.setDate(Utility.checkDateFormat(el.text()));
                }



            } else if (el.tagName().equalsIgnoreCase("title")) {
                newsRespons.setTitle(el.text());
            } else if (el.tagName().equalsIgnoreCase("description")) {
                newsRespons.setDescription(el.text());
            } else if (el.tagName().equalsIgnoreCase("enclosure")) {
                newsRespons.setImageURL(el.attr("url"));
            } else if (el.tagName().equalsIgnoreCase("media:content")) {
                newsRespons.setImageURL(el.attr("url"));
            }
        }


    }

    /**
     * Replaces the default HttpsURLConnection socket factory with one from a new context obtained
     * under the "SSL" protocol name. Any failure in getInstance or init is swallowed, leaving the
     * previous default in place.
     */
    public static void handleSSLHandshake() {

        try{

            // Install a fresh context using the platform's default trust managers
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }catch (Exception e){


        }

    }

    /**
     * Same installation under the "TLS" protocol name, with failures printed instead of swallowed
     * silently. Both retry paths call this before handleSSLHandshake, whose factory then replaces
     * this one.
     */
    public static void setTrustManager() {

        // Install a TLS context with the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists a channel's videos through the JSON API, with sourceObject's url used as the username
     * in the path. An empty video list gives an empty result. On failure the call is retried once
     * over the http scheme when canRetry is set.
     */
    public static List<NewsRespons> getAparatVideo(NewsVideosSourceObject sourceObject, String kind, Context context, boolean canRetry) {

        List<NewsRespons> output = new ArrayList<>();

        try {

            // GetRequest fetches the JSON listing of up to 30 videos for the username, and Gson
            // maps it to VideoData. If fromJson yields null, as Gson does for an empty response,
            // the size check throws NullPointerException, which goes to the catch and its retry
            // path.
            String response = GetRequest.getGeneralMethods(
                    "https://www.aparat.com/etc/api/videobyuser/username/"
                            +sourceObject.getUrl()+"/perpage/30");

            Gson gson = new Gson();

            VideoData videoData = gson.fromJson(response, VideoData.class);
            // An empty video list returns at once with no retry.
            if(videoData.getVideobyuser().size() == 0){
                return output;
            }

            for (VideosModel videosModel : videoData.getVideobyuser()) {

                NewsRespons newsRespons = new NewsRespons();


                // Each video opens at its uid under the site's video path; the description
                // duplicates the title, and the date comes from create_date through
                // checkDateFormat.
                newsRespons.setActionParam("https://www.aparat.com/v/"+videosModel.getUid());

                newsRespons.setDate(
                        Utility.checkDateFormat(videosModel.getCreate_date())
                );

                newsRespons.setTitle(videosModel.getTitle());

                newsRespons.setDescription(videosModel.getTitle());

                newsRespons.setImageURL(videosModel.getBig_poster());



                newsRespons.setKind("news");
                if(kind != null && !kind.equalsIgnoreCase("")){
                    newsRespons.setKind(kind);
                }
                newsRespons.setType("news");

                newsRespons.setSize(sourceObject.getImageSize());
                newsRespons.setRowType("LARGE");


                // The source is the fixed Persian prefix plus the source title, the same prefix
                // used for the APARATGAME row titles in getAparatProgram.
                newsRespons.setSource("صفحه آپارات "+sourceObject.getTitle());





                output.add(newsRespons);

            }

        } catch (Exception e) {

            if(context != null && canRetry){

                setTrustManager();
                handleSSLHandshake();
                try {
                    ProviderInstaller.installIfNeeded(context);
                    // The retry edits the caller's sourceObject in place, replacing every "https"
                    // in its url value, so the change persists after this method returns. The
                    // recursive call passes false, so it runs only once.
                    sourceObject.setUrl(sourceObject.getUrl().replaceAll("https","http"));
                    return getAparatVideo(sourceObject,kind,context,false);
                } catch (GooglePlayServicesRepairableException g) {
                    Log.e("SecurityException", "Google Play Services not available.");
                } catch (GooglePlayServicesNotAvailableException g) {
                    Log.e("SecurityException", "Google Play Services not available.");
                }
            }


        }

        return output;
    }

    
    /**
     * Fetches the sport category listing as JSON and keeps the attributes of included objects
     * whose type is "live", compared case-insensitively, skipping null types and null attributes.
     * Returns null when the request or parse fails or the response or its included list is
     * missing, but an empty list when nothing is live, so callers must handle both.
     */
    public static ArrayList<AparatArrtibutesObject> getAparatLiveVideo(){
        
        
        try {

            String response = GetRequest.getGeneralMethods(
                    "https://www.aparat.com/api/fa/v1/video/video/list/tagid/1/catname/sport");

            Gson gson = new Gson();

            AparatLiveResponse aparatLiveResponse = gson.fromJson(response, AparatLiveResponse.class);
            if(aparatLiveResponse == null){
                return null;
            }

            if(aparatLiveResponse.getIncluded() == null){
                return null;
            }

            ArrayList<AparatArrtibutesObject> output = new ArrayList<>();

            for(int i=0;i<aparatLiveResponse.getIncluded().size();i++){

                AparatObject aparatObject = aparatLiveResponse.getIncluded().get(i);

                if(aparatObject.getType() == null){
                    continue;
                }

                if(aparatObject.getType().equalsIgnoreCase("live")){
                    if(aparatObject.getAttributes() != null){
                        output.add(aparatObject.getAttributes());
                    }
                }
            }

            return output;

        }catch (Exception e){
            Log.e("hi","error: "+e);
        }

        return null;
        
        
    }

    /**
     * Fetches up to 30 featured live programs and returns the whole parsed response, but only when
     * its calendar is present; a missing calendar, a null parse result or a failed request all
     * give null, with exceptions logged.
     */
    public static AntenLiveResponse getAntenLiveVideo(){


        try {

            String response = GetRequest.getGeneralMethods(
                    "https://api2.anten.ir/programs?count=30&getFeatured=true&type=Live&offset=0&clientPlatform=4");

            Gson gson = new Gson();

            AntenLiveResponse antenLiveResponse = gson.fromJson(response, AntenLiveResponse.class);
            if(antenLiveResponse == null){
                return null;
            }

            if(antenLiveResponse.getCalendar() == null){
                return null;
            }

            return antenLiveResponse;

        }catch (Exception e){
            Log.e("hi","error: "+e);
        }

        return null;


    }
}
