/*
 * The stand-in backend's in-memory store (part of StubServer): accounts, badges, attendees, events,
 * tickets, content, polls, chat, notifications, briefcases, ads, tweets and S3 objects, seeded from
 * stubserver/seed.json through the same operations the RPC methods use. Ids and revisions come from
 * one counter, zero-padded, so newer ids sort after older ones as strings, as the app's cursors
 * and revision checks expect.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import stubserver.StubServer.RpcError;

public class Store {

    static final long MINUTE = 60_000L;

    static class Account {
        String id, email, password, resetCode;
        boolean banned;
        final Map<String, String> social = new TreeMap<>();
        final Map<String, String> settings = new TreeMap<>();
        final Set<String> devices = new LinkedHashSet<>();
    }

    static class Badge {
        String id, rev, owner;
        ObjectNode attrs;
        final Map<String, Boolean> settings = new TreeMap<>();
    }

    /** A badge checked into an event. */
    static class Attendee {
        String id, rev, event, badge, owner;
        boolean checkedIn;
        long createdAt = System.currentTimeMillis();
    }

    static class Event {
        String id, rev;
        int snapshot;
        ObjectNode card;
    }

    static class Ticket {
        String event, email, orderId, barcode, usedBy;
    }

    /** A post or a photo (attrs {text} or {title, url}). */
    static class Content {
        String id, rev, event, owner, kind, hiddenBy;
        ObjectNode attrs;
        ArrayNode attachments;
        long createdAt, updatedAt;
        boolean hidden;
        final Set<String> reportedBy = new LinkedHashSet<>();
        final List<Like> likes = new ArrayList<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static class Like {
        String id, owner;
        long createdAt;
    }

    static class Reply {
        String id, rev, owner, text;
        long createdAt;
    }

    static class Poll {
        String id, rev, event, session, question, status;
        List<String> options = new ArrayList<>();
        long createdAt;
        /** Account id -> {1-based option, time}. */
        final Map<String, long[]> votes = new HashMap<>();
    }

    static class Message {
        String id, from, to, text;
        long createdAt;
    }

    /** A notification to an account: verb like, reply or mention, on content. */
    static class Notice {
        String id, to, verb, content, object;
        long createdAt;
    }

    static class Briefcase {
        String id, rev, owner;
        ObjectNode node;
    }

    static class Ad {
        String id, rev, event;
        ObjectNode node;
    }

    final String base;

    String appId;
    int appSnapshot;
    JsonNode appConfig, socialSettings, commonSettings;
    String defaultEvent;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Badge> badges = new LinkedHashMap<>();
    final Map<String, Attendee> attendees = new LinkedHashMap<>();
    final Map<String, Event> events = new LinkedHashMap<>();
    final List<Ticket> tickets = new ArrayList<>();
    final Map<String, Content> contents = new LinkedHashMap<>();
    final Map<String, Poll> polls = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Briefcase> briefcases = new LinkedHashMap<>();
    final Map<String, Ad> ads = new LinkedHashMap<>();
    final List<JsonNode> demoRequests = new ArrayList<>();
    final List<Twitter.Tweet> tweets = new ArrayList<>();
    final Map<String, S3.S3Object> s3Objects = new HashMap<>();
    long tweetSeq;

    private long mSeq;
    private final SecureRandom mRandom = new SecureRandom();

    Store(int port) throws Exception {
        base = "http://127.0.0.1:" + port;
        // The seed names the port as {base}, so its URLs follow the port this server runs on.
        String text = new String(StubServer.readAll(StubServer.resource("seed.json")), StandardCharsets.UTF_8);
        JsonNode seed = StubServer.MAPPER.readTree(text.replace("{base}", base));
        // The app's shipped config (src/main/assets/config.json, or the directory named by the
        // stubserver.assets property) is the app's config here too, and its features are every
        // event's features.
        Path shipped = Paths.get(System.getProperty("stubserver.assets", "src/main/assets"), "config.json");
        if (!Files.exists(shipped)) throw new IllegalStateException(shipped.toAbsolutePath() + " not found");
        text = new String(Files.readAllBytes(shipped), StandardCharsets.UTF_8);
        appConfig = StubServer.MAPPER.readTree(text.replace("http://127.0.0.1:8765", base)).path("data");
        load(seed);
    }

    /** The next id or revision: "0000000042". */
    String next() {
        return String.format("%010d", ++mSeq);
    }

    String token() {
        return Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
    }

    /** The last password reset code sent to this e-mail (sent by e-mail in real life), or null. */
    public synchronized String resetCode(String email) {
        Account a = byEmail(email);
        return a == null ? null : a.resetCode;
    }

    /** The demo requests received, as {name, email, company, phone}. */
    public synchronized List<JsonNode> demoRequests() {
        return new ArrayList<>(demoRequests);
    }

    /** The GCM registration ids the account subscribed (deviceSubscribe). */
    public synchronized List<String> devices(String email) {
        Account a = byEmail(email);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.devices);
    }

    /** Makes the app a single-event app of this event: the event of every request naming none. */
    public synchronized void singleEvent(String eventId) {
        defaultEvent = event(eventId).id;
    }

    // ---- accounts

    /** "salt$sha256hex(salt + password)", so the store never keeps a password itself. */
    private String hash(String password, String salt) {
        try {
            return salt + "$" + S3.hex(S3.sha256((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    boolean checkPassword(Account a, String password) {
        return a.password != null && a.password.equals(hash(password, a.password.substring(0, a.password.indexOf('$'))));
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email != null && email != null && a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    Account bySocial(String network, String id) {
        for (Account a : accounts.values()) {
            if (id.equals(a.social.get(network))) return a;
        }
        return null;
    }

    Account newAccount(String email, String password) {
        Account a = new Account();
        a.id = next();
        if (email != null) connect(a, email, password);
        accounts.put(a.id, a);
        return a;
    }

    /** Makes e-mail and password a way into the account. */
    void connect(Account a, String email, String password) {
        a.email = email.trim();
        a.social.put("brivivel", a.email);
        setPassword(a, password);
    }

    void setPassword(Account a, String password) {
        a.password = hash(password, Long.toHexString(mRandom.nextLong()));
    }

    String login(Account a) {
        String t = token();
        sessions.put(t, a.id);
        return t;
    }

    // ---- badges and attendees

    Badge newBadge(Account owner, ObjectNode attrs) {
        Badge b = new Badge();
        b.id = next();
        b.rev = next();
        b.owner = owner.id;
        b.attrs = attrs;
        badges.put(b.id, b);
        return b;
    }

    /** The account's attendee in the event, checked in or not. */
    Attendee attendeeOf(String account, String event) {
        for (Attendee a : attendees.values()) {
            if (a.owner.equals(account) && a.event.equals(event)) return a;
        }
        return null;
    }

    /** Checks the badge into the event, as the account's one attendee there. */
    Attendee checkin(Account a, String eventId, String badgeId) {
        event(eventId);
        Badge b = badges.get(badgeId);
        if (b == null || !b.owner.equals(a.id)) throw new RpcError("Badge not found");
        Attendee at = attendeeOf(a.id, eventId);
        if (at == null) {
            at = new Attendee();
            at.id = next();
            at.event = eventId;
            at.owner = a.id;
            attendees.put(at.id, at);
        }
        at.badge = badgeId;
        at.checkedIn = true;
        at.rev = next();
        return at;
    }

    Event event(String id) {
        Event e = events.get(id);
        if (e == null) throw new RpcError("Event not found");
        return e;
    }

    /** Touches every attendee of the badge, so attendeeAll sends them again with the badge. */
    void touchBadge(Badge b) {
        b.rev = next();
        for (Attendee at : attendees.values()) if (b.id.equals(at.badge)) at.rev = next();
    }

    // ---- content

    Content newContent(Attendee owner, String kind, ObjectNode attrs, ArrayNode attachments, long at) {
        Content c = new Content();
        c.id = next();
        c.rev = next();
        c.event = owner.event;
        c.owner = owner.id;
        c.kind = kind;
        c.attrs = attrs;
        c.attachments = attachments == null ? StubServer.NODES.arrayNode() : attachments;
        c.createdAt = c.updatedAt = at;
        contents.put(c.id, c);
        mention(c, owner, attachments, at);
        return c;
    }

    /** Notifies the attendees newly named by Mention attachments (their "id" is the attendee id). */
    void mention(Content c, Attendee by, ArrayNode attachments, long at) {
        if (attachments == null) return;
        for (JsonNode n : attachments) {
            Attendee to = attendees.get(n.path("id").asText());
            boolean known = false;
            for (Notice old : notices) known |= old.content.equals(c.id) && old.verb.equals("mention") && to != null && old.to.equals(to.owner);
            if (to != null && "mention".equals(n.path("type").asText()) && !known) notify(to, "mention", by, c, c.id, at);
        }
    }

    Like like(Content c, Attendee by, long at) {
        for (Like l : c.likes) if (l.owner.equals(by.id)) return l;
        Like l = new Like();
        l.id = next();
        l.owner = by.id;
        l.createdAt = at;
        c.likes.add(l);
        c.rev = next();
        notify(attendees.get(c.owner), "like", by, c, l.id, at);
        return l;
    }

    Reply reply(Content c, Attendee by, String text, long at) {
        Reply r = new Reply();
        r.id = next();
        r.rev = next();
        r.owner = by.id;
        r.text = text;
        r.createdAt = at;
        c.replies.add(r);
        c.rev = next();
        notify(attendees.get(c.owner), "reply", by, c, r.id, at);
        return r;
    }

    /** Nobody is notified of their own doings. */
    void notify(Attendee to, String verb, Attendee actor, Content c, String object, long at) {
        if (to == null || to.owner.equals(actor.owner)) return;
        Notice n = new Notice();
        n.id = next();
        n.to = to.owner;
        n.verb = verb;
        n.content = c.id;
        n.object = object;
        n.createdAt = at;
        notices.add(n);
    }

    Message send(Badge from, Badge to, String text, long at) {
        Message m = new Message();
        m.id = next();
        m.from = from.id;
        m.to = to.id;
        m.text = text;
        m.createdAt = at;
        messages.add(m);
        return m;
    }

    // ---- seed

    private void load(JsonNode seed) {
        long now = System.currentTimeMillis();
        JsonNode app = seed.path("app");
        appId = app.path("id").asText();
        appSnapshot = app.path("snapshot").asInt();
        socialSettings = seed.path("socialSettings");
        commonSettings = seed.path("commonSettings");

        for (JsonNode n : seed.path("events")) {
            Event e = new Event();
            e.id = n.path("id").asText();
            e.rev = next();
            e.snapshot = n.path("snapshot").asInt(1);
            e.card = (ObjectNode) n.path("card");
            // Days are relative to today, so the seeded events stay upcoming.
            for (String f : new String[]{"startDate", "endDate", "startCheckinsDate", "endCheckinsDate"}) {
                if (e.card.has(f)) e.card.put(f, now + (long) (e.card.path(f).asDouble() * 24 * 60 * MINUTE));
            }
            events.put(e.id, e);
            if (defaultEvent == null) defaultEvent = e.id;
        }

        // Accounts and their badges; a badge's key names it within the seed only.
        Map<String, Badge> badgeKeys = new HashMap<>();
        for (JsonNode n : seed.path("accounts")) {
            Account a = newAccount(null, null);
            a.email = n.path("email").asText(null);
            a.password = n.path("password").asText(null);
            if (a.email != null) a.social.put("brivivel", a.email);
            a.banned = n.path("banned").asBoolean();
            n.path("social").fields().forEachRemaining(f -> a.social.put(f.getKey(), f.getValue().asText()));
            n.path("settings").fields().forEachRemaining(f -> a.settings.put(f.getKey(),
                    f.getValue().isTextual() ? f.getValue().asText() : f.getValue().toString()));
            for (JsonNode bn : n.path("badges")) {
                Badge b = newBadge(a, (ObjectNode) bn.path("attrs"));
                bn.path("settings").fields().forEachRemaining(f -> b.settings.put(f.getKey(), f.getValue().asBoolean()));
                badgeKeys.put(bn.path("key").asText(), b);
            }
        }
        // An attendee is named "<badge key>@<event id>" in the seed.
        Map<String, Attendee> at = new HashMap<>();
        for (JsonNode n : seed.path("checkins")) {
            Badge b = badgeKeys.get(n.path("badge").asText());
            Attendee a = checkin(accounts.get(b.owner), n.path("event").asText(), b.id);
            a.checkedIn = !n.path("checkedOut").asBoolean();
            a.createdAt = now - (long) (n.path("minutesAgo").asDouble(24 * 60) * MINUTE);
            at.put(n.path("badge").asText() + "@" + a.event, a);
        }
        for (JsonNode n : seed.path("tickets")) {
            Ticket t = new Ticket();
            t.event = n.path("event").asText();
            t.email = n.path("email").asText();
            t.orderId = n.path("orderId").asText();
            t.barcode = n.path("barcode").asText();
            if (n.has("usedBy")) t.usedBy = at.get(n.path("usedBy").asText()).id;
            tickets.add(t);
        }

        // Dated items are replayed oldest first, so their ids keep their time order.
        List<JsonNode> dated = new ArrayList<>();
        for (String list : new String[]{"content", "polls", "messages"}) {
            for (JsonNode n : seed.path(list)) dated.add(((ObjectNode) n.deepCopy()).put("_list", list));
        }
        dated.sort(Comparator.comparingDouble((JsonNode n) -> -n.path("minutesAgo").asDouble()));
        for (JsonNode n : dated) {
            long t = now - (long) (n.path("minutesAgo").asDouble() * MINUTE);
            switch (n.path("_list").asText()) {
                case "content":
                    Attendee owner = at.get(n.path("by").asText());
                    ArrayNode attachments = StubServer.NODES.arrayNode();
                    for (JsonNode m : n.path("mentions")) {
                        String text = n.path("attrs").path("text").asText(n.path("attrs").path("title").asText());
                        String shown = badges.get(at.get(m.asText()).badge).attrs.path("name").asText();
                        int start = text.indexOf(shown);
                        attachments.addObject().put("type", "mention").put("id", at.get(m.asText()).id)
                                .put("textStart", Math.max(start, 0)).put("textLength", shown.length());
                    }
                    Content c = newContent(owner, n.has("attrs") && n.path("attrs").has("url") ? "photo" : "post",
                            (ObjectNode) n.path("attrs"), attachments, t);
                    for (JsonNode l : n.path("likes")) like(c, at.get(l.asText()), t + MINUTE);
                    for (JsonNode r : n.path("replies")) reply(c, at.get(r.path("by").asText()), r.path("text").asText(), t + 2 * MINUTE);
                    if (n.has("hiddenBy")) {
                        c.hidden = true;
                        c.hiddenBy = n.path("hiddenBy").asText();
                    }
                    break;
                case "polls":
                    Poll p = new Poll();
                    p.id = next();
                    p.rev = next();
                    p.event = n.path("event").asText();
                    p.session = n.path("session").asText(null);
                    p.question = n.path("question").asText();
                    p.status = n.path("status").asText("open");
                    for (JsonNode o : n.path("options")) p.options.add(o.asText());
                    p.createdAt = t;
                    n.path("votes").fields().forEachRemaining(v ->
                            p.votes.put(at.get(v.getKey()).owner, new long[]{v.getValue().asInt(), t + MINUTE}));
                    polls.put(p.id, p);
                    break;
                default:
                    send(badgeKeys.get(n.path("from").asText()), badgeKeys.get(n.path("to").asText()), n.path("text").asText(), t);
            }
        }
        for (JsonNode n : seed.path("ads")) {
            Ad ad = new Ad();
            ad.id = next();
            ad.rev = next();
            ad.event = n.path("event").asText();
            ad.node = (ObjectNode) n.path("ad");
            ads.put(ad.id, ad);
        }
        for (JsonNode n : seed.path("tweets")) {
            Twitter.Tweet tw = new Twitter.Tweet();
            tw.id = n.path("id").asLong();
            tw.user = n.path("user").asText();
            tw.name = n.path("name").asText();
            tw.text = n.path("text").asText();
            tw.createdAt = now - (long) (n.path("minutesAgo").asDouble() * MINUTE);
            tw.baseFavorites = n.path("favorites").asInt();
            tw.baseRetweets = n.path("retweets").asInt();
            tweets.add(tw);
            tweetSeq = Math.max(tweetSeq, tw.id);
        }
        tweets.sort((x, y) -> Long.compare(y.createdAt, x.createdAt));
    }
}
