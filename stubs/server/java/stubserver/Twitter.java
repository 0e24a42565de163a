/*
 * Stand-in for Twitter's REST API v1.1 (part of StubServer), the calls the app makes through
 * twitter4j 4.0.7: search/tweets, statuses/user_timeline, statuses/show/:id, favorites/create and
 * destroy, statuses/retweet/:id, statuses/destroy/:id. Tweets come from the seed; favorites and
 * retweets are kept per OAuth access token (the oauth_token of the Authorization header).
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Reply;

/**
 * Serves the tweet calls from the shared Store's tweet list, kept newest first, and builds each
 * status for the caller's token, so favorite and retweet flags and counts depend on who asks.
 */
class Twitter {

    private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final Pattern ID_PATH = Pattern.compile("statuses/(show|retweet|destroy)/(\\d+)\\.json");

    /** A tweet; a retweet has retweetOf set and its own id. */
    static class Tweet {
        long id;
        String user;
        String name;
        String text;
        long createdAt;
        int baseFavorites;
        int baseRetweets;
        Tweet retweetOf;
        final Set<String> favoritedBy = new HashSet<>();
    }

    private final Store mStore;

    Twitter(Store store) {
        mStore = store;
    }

    Reply handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring("/twitter/1.1/".length());
        Map<String, String> p = StubServer.query(ex);
        if ("POST".equals(ex.getRequestMethod())) {
            p.putAll(StubServer.form(new String(StubServer.readBody(ex), StandardCharsets.UTF_8)));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Matcher t = auth == null ? null : TOKEN.matcher(auth);
        // Only the presence of an oauth_token is checked; unlike Twitter, the OAuth signature is
        // never verified, so any token string is accepted and taken as the user's screen name.
        if (t == null || !t.find()) return error(401, 89, "Invalid or expired token.");
        String me = StubServer.decode(t.group(1));

        if (path.equals("search/tweets.json")) {
            String q = p.getOrDefault("q", "");
            List<Tweet> found = page(p, tw -> matches(tw, q));
            ObjectNode resp = StubServer.NODES.objectNode();
            ArrayNode statuses = resp.putArray("statuses");
            for (Tweet tw : found) statuses.add(json(tw, me));
            resp.putObject("search_metadata").put("completed_in", 0.001).put("count", found.size()).put("query", q)
                    .put("max_id", found.isEmpty() ? 0 : found.get(0).id)
                    .put("since_id", Long.parseLong(p.getOrDefault("since_id", "0")));
            return Reply.json(200, resp);
        }
        if (path.equals("statuses/user_timeline.json")) {
            String name = p.getOrDefault("screen_name", "").replaceFirst("^@", "");
            ArrayNode list = StubServer.NODES.arrayNode();
            for (Tweet tw : page(p, tw -> tw.user.equalsIgnoreCase(name))) list.add(json(tw, me));
            return Reply.json(200, list);
        }
        if (path.equals("favorites/create.json") || path.equals("favorites/destroy.json")) {
            Tweet tw = find(p.get("id"));
            if (tw == null) return error(404, 144, "No status found with that ID.");
            boolean create = path.startsWith("favorites/create");
            if (create && !tw.favoritedBy.add(me)) return error(403, 139, "You have already favorited this status.");
            if (!create && !tw.favoritedBy.remove(me)) return error(404, 144, "No status found with that ID.");
            return Reply.json(200, json(tw, me));
        }
        Matcher m = ID_PATH.matcher(path);
        if (m.matches()) {
            Tweet tw = find(m.group(2));
            if (tw == null) return error(404, 144, "No status found with that ID.");
            switch (m.group(1)) {
                case "show":
                    return Reply.json(200, json(tw, me));
                case "retweet":
                    if (myRetweet(tw, me) != null) return error(403, 327, "You have already retweeted this Tweet.");
                    Tweet rt = new Tweet();
                    rt.id = ++mStore.tweetSeq;
                    rt.user = me;
                    rt.name = me;
                    rt.retweetOf = tw;
                    rt.text = "RT @" + tw.user + ": " + tw.text;
                    rt.createdAt = System.currentTimeMillis();
                    mStore.tweets.add(0, rt);
                    return Reply.json(200, json(rt, me));
                default:
                    if (!tw.user.equals(me)) return error(403, 183, "You may not delete another user's status.");
                    mStore.tweets.remove(tw);
                    return Reply.json(200, json(tw, me));
            }
        }
        return error(404, 34, "Sorry, that page does not exist.");
    }

    /** Newest first, after since_id and up to max_id, at most count (default 20). */
    private List<Tweet> page(Map<String, String> p, java.util.function.Predicate<Tweet> filter) {
        long since = Long.parseLong(p.getOrDefault("since_id", "0"));
        long max = Long.parseLong(p.getOrDefault("max_id", "" + Long.MAX_VALUE));
        // The count is not capped here, unlike Twitter, which limits it per endpoint.
        int count = Integer.parseInt(p.getOrDefault("count", "20"));
        List<Tweet> out = new ArrayList<>();
        for (Tweet tw : mStore.tweets) {
            if (out.size() < count && tw.id > since && tw.id <= max && filter.test(tw)) out.add(tw);
        }
        return out;
    }

    /** Terms joined by OR; every word of a term must occur in the text, from:x matches the author. */
    static boolean matches(Tweet tw, String q) {
        // Only OR and from: are understood; unlike Twitter search, quoted phrases, minus terms and
        // other operators are matched as plain words in the text.
        for (String term : q.trim().split("\\s+OR\\s+")) {
            boolean all = true;
            for (String w : term.toLowerCase(Locale.US).split("\\s+")) {
                all &= w.startsWith("from:") ? tw.user.equalsIgnoreCase(w.substring(5).replace("@", ""))
                        : tw.text.toLowerCase(Locale.US).contains(w);
            }
            if (all) return true;
        }
        return false;
    }

    private Tweet find(String id) {
        for (Tweet tw : mStore.tweets) if (String.valueOf(tw.id).equals(id)) return tw;
        return null;
    }

    private Tweet myRetweet(Tweet tw, String me) {
        for (Tweet rt : mStore.tweets) if (rt.retweetOf == tw && rt.user.equals(me)) return rt;
        return null;
    }

    /** The status JSON twitter4j's StatusJSONImpl reads, as seen by the token's user. */
    ObjectNode json(Tweet tw, String me) {
        int retweets = tw.baseRetweets;
        for (Tweet rt : mStore.tweets) if (rt.retweetOf == tw) retweets++;
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        ObjectNode n = StubServer.NODES.objectNode()
                .put("created_at", f.format(new Date(tw.createdAt)))
                .put("id", tw.id).put("id_str", "" + tw.id).put("text", tw.text)
                .put("source", "<a href=\"http://127.0.0.1\" rel=\"nofollow\">Brivivel</a>")
                .put("truncated", false).put("lang", "en")
                .put("retweet_count", retweets).put("favorite_count", tw.baseFavorites + tw.favoritedBy.size())
                .put("favorited", tw.favoritedBy.contains(me));
        Tweet mine = myRetweet(tw, me);
        n.put("retweeted", mine != null);
        if (mine != null) n.putObject("current_user_retweet").put("id", mine.id).put("id_str", "" + mine.id);
        long uid = Math.abs((long) tw.user.hashCode());
        // Every user gets the same avatar and an account date of the epoch, unlike Twitter, where
        // each profile has its own.
        n.putObject("user").put("id", uid).put("id_str", "" + uid).put("name", tw.name).put("screen_name", tw.user)
                // Named as Twitter names them (<name>_normal.png), as twitter4j's resized URLs need.
                .put("profile_image_url", mStore.base + "/images/avatar_normal.png")
                .put("profile_image_url_https", mStore.base + "/images/avatar_normal.png")
                .put("created_at", f.format(new Date(0)));
        if (tw.retweetOf != null) n.set("retweeted_status", json(tw.retweetOf, me));
        return n;
    }

    private static Reply error(int status, int code, String message) {
        ObjectNode n = StubServer.NODES.objectNode();
        n.putArray("errors").addObject().put("code", code).put("message", message);
        return Reply.json(status, n);
    }
}
