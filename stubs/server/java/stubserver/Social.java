/*
 * Stand-in for the social JSON-RPC service behind the app's SocialProvider (part of StubServer):
 * one method per SocialProvider method, by its Java name (plus chatSend), answering in the JSON
 * shapes the app's model classes read. X-Session names the caller, X-Event-Id the event (the
 * app's first event when absent).
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import stubserver.Store.Account;
import stubserver.Store.Ad;
import stubserver.Store.Attendee;
import stubserver.Store.Badge;
import stubserver.Store.Briefcase;
import stubserver.Store.Content;
import stubserver.Store.Event;
import stubserver.Store.Like;
import stubserver.Store.Message;
import stubserver.Store.Notice;
import stubserver.Store.Poll;
import stubserver.Store.Reply;
import stubserver.Store.Ticket;
import stubserver.StubServer.RpcError;

class Social {

    private static final String[] NETWORKS = {"brivivel", "twitter", "facebook", "google", "linkedin"};

    private final Store s;
    private final Twitter mTwitter;

    // The caller, set per request (calls run one at a time under the store's lock).
    private Account me;
    private String eventId;

    Social(Store store, Twitter twitter) {
        s = store;
        mTwitter = twitter;
    }

    JsonNode call(HttpExchange ex, String method, ArrayNode p) throws Exception {
        if (!s.appId.equals(ex.getRequestHeaders().getFirst("X-Api-Key"))) throw new RpcError("Unknown api key");
        String session = ex.getRequestHeaders().getFirst("X-Session");
        me = session == null ? null : s.accounts.get(s.sessions.get(session));
        eventId = ex.getRequestHeaders().getFirst("X-Event-Id");
        if (eventId == null || eventId.isEmpty()) eventId = s.defaultEvent;
        long now = System.currentTimeMillis();
        switch (method) {
            // ---- account and profile
            case "login": {
                Account a = s.byEmail(str(p, 0));
                if (a == null) throw new RpcError("Email not found");
                if (!s.checkPassword(a, str(p, 1))) throw new RpcError("wrong_email_pass");
                return loginResponse("login", a);
            }
            case "register": {
                if (s.byEmail(str(p, 0)) != null) throw new RpcError("Email is already used");
                return loginResponse("register", s.newAccount(str(p, 0), str(p, 1)));
            }
            case "loginSocial": {
                String network = network(str(p, 0));
                Account a = s.bySocial(network, str(p, 1));
                if (a != null) return loginResponse("login", a);
                a = s.newAccount(null, null);
                a.social.put(network, str(p, 1));
                return loginResponse("register", a);
            }
            case "logout":
                s.sessions.remove(session);
                return bool(true);
            case "myProfile":
                return profile(me(), true);
            case "profileConnect": {
                Account a = me(), other = s.byEmail(str(p, 0));
                if (other != null && other != a) throw new RpcError("Email is already used");
                s.connect(a, str(p, 0), str(p, 1));
                return text(a.id);
            }
            case "profileConnectSocial": {
                Account a = me(), other = s.bySocial(network(str(p, 0)), str(p, 1));
                if (other != null && other != a) throw new RpcError("Social network is linked to another account");
                a.social.put(network(str(p, 0)), str(p, 1));
                return text(a.id);
            }
            case "profileDisconnect": {
                Account a = me();
                String network = network(str(p, 0));
                if (!str(p, 1).equals(a.social.get(network))) throw new RpcError("Social network is not connected");
                if (a.social.size() == 1) throw new RpcError("Permission denied: the last login method can not be disconnected");
                a.social.remove(network);
                if (network.equals("brivivel")) a.email = a.password = null;
                a.settings.remove(network + "_metadata");
                return text(a.id);
            }
            case "profileSettings":
                me().settings.put(str(p, 0), str(p, 1));
                return text(str(p, 1));
            case "profileForgotPassword": {
                Account a = s.byEmail(str(p, 0));
                if (a == null) throw new RpcError("Email not found");
                // Sent by e-mail in real life; here it is kept in the store and logged.
                a.resetCode = String.format("%06d", Math.abs(s.token().hashCode()) % 1000000);
                System.out.println("stub server: reset code for " + a.email + ": " + a.resetCode);
                return bool(true);
            }
            case "profileResetPassword": {
                Account a = s.byEmail(str(p, 0));
                if (a == null) throw new RpcError("Email not found");
                if (a.resetCode == null || !a.resetCode.equals(str(p, 1).trim())) throw new RpcError("Wrong code");
                a.resetCode = null;
                s.setPassword(a, str(p, 2));
                return bool(true);
            }
            case "accountChangePassword": {
                Account a = me();
                if (!s.checkPassword(a, str(p, 0))) throw new RpcError("wrong_email_pass");
                s.setPassword(a, str(p, 1));
                return bool(true);
            }
            case "deviceSubscribe":
                if (me != null) me.devices.add(str(p, 0));
                return text(str(p, 0));

            // ---- badges and attendees
            case "badgesList": {
                ArrayNode items = arr();
                for (Badge b : s.badges.values()) if (b.owner.equals(me().id)) items.add(badge(b));
                return items(items);
            }
            case "badgeCreate": {
                Badge b = s.newBadge(me(), badgeAttrs(p, 0));
                return pair(b.id, b.rev);
            }
            case "badgeSave": {
                Badge b = myBadge(str(p, 0));
                b.attrs = badgeAttrs(p, 2);
                s.touchBadge(b);
                return pair(b.id, b.rev);
            }
            case "badgeSettings": {
                Badge b = myBadge(str(p, 0));
                b.settings.put(str(p, 1), p.path(2).asBoolean());
                s.touchBadge(b);
                return pair(b.id, b.rev);
            }
            case "attendeeMe": {
                Attendee at = s.attendeeOf(me().id, eventId);
                if (at == null) throw new RpcError("Attendee not found");
                return attendee(at);
            }
            case "attendeeFetch":
                return attendee(attendee(str(p, 0)));
            case "attendeeAll":
                return byRev(s.attendees.values(), at -> at.event.equals(eventId) ? at.rev : null, str(p, 0), this::attendee);
            case "recentAttendees": {
                List<Attendee> list = new ArrayList<>();
                for (Attendee at : s.attendees.values()) if (at.event.equals(eventId) && at.checkedIn) list.add(at);
                list.sort(Comparator.comparing((Attendee at) -> at.rev).reversed());
                ArrayNode items = arr();
                for (Attendee at : list.subList(0, Math.min(10, list.size()))) items.add(attendee(at));
                return items(items);
            }

            // ---- events and check-in
            case "eventList": {
                ArrayNode items = arr();
                for (Event e : s.events.values()) {
                    Attendee at = me == null ? null : s.attendeeOf(me.id, e.id);
                    ObjectNode n = items.addObject().put("id", e.id).put("rev", e.rev)
                            .put("attended", at != null && at.checkedIn);
                    n.set("attendee", at == null ? null : attendee(at));
                    n.putObject("hidden").put("status", false);
                }
                return items(items);
            }
            case "checkin": {
                Account a = me();
                Event e = s.event(eventOf(p, 0));
                if (e.card.path("ticketing").path("settingsRequireLogin").asBoolean() && ticketOf(a, e) == null) {
                    throw new RpcError("Eventbrite proxy: Ticket not found");
                }
                Attendee at = s.checkin(a, checkinOpen(e).id, str(p, 1));
                return pair(at.id, at.rev);
            }
            case "eventbriteCheckin": {
                Account a = me();
                String email = str(p, 1), order = str(p, 2), barcode = str(p, 3);
                Event e = s.event(eventOf(p, 4));
                Ticket t = null;
                // The app asks for the order number or the barcode; each one given must match.
                for (Ticket x : s.tickets) {
                    if (x.event.equals(e.id) && x.email.equalsIgnoreCase(email.trim()) && (order != null || barcode != null)
                            && (order == null || x.orderId.equals(order.trim())) && (barcode == null || x.barcode.equals(barcode.trim()))) t = x;
                }
                if (t == null) throw new RpcError("Eventbrite proxy: Ticket not found");
                Attendee mine = s.attendeeOf(a.id, e.id);
                if (t.usedBy != null && (mine == null || !t.usedBy.equals(mine.id))) {
                    throw new RpcError("Eventbrite proxy: This ticket is already used by another attendee");
                }
                Attendee at = s.checkin(a, checkinOpen(e).id, str(p, 0));
                t.usedBy = at.id;
                return pair(at.id, at.rev);
            }
            case "checkout": {
                Attendee at = s.attendeeOf(me().id, eventOf(p, 0));
                if (at == null || !at.checkedIn) throw new RpcError("Not checked in");
                at.checkedIn = false;
                at.rev = s.next();
                return bool(true);
            }

            // ---- timeline, content, likes and replies
            case "timelineFetch": {
                List<Object> list = new ArrayList<>();
                for (Content c : s.contents.values()) if (c.event.equals(eventId)) list.add(c);
                for (Poll q : s.polls.values()) if (q.event.equals(eventId) && q.session == null && !"draft".equals(q.status)) list.add(q);
                return page(list, str(p, 0), 30, this::timelineItem);
            }
            case "activityFetch": {
                Attendee owner = attendee(str(p, 1));
                List<Object> list = new ArrayList<>();
                for (Content c : s.contents.values()) {
                    if (c.owner.equals(owner.id)) list.add(c);
                    for (Like l : c.likes) if (l.owner.equals(owner.id)) list.add(new Object[]{"like", c, l.id, l.createdAt});
                    for (Reply r : c.replies) if (r.owner.equals(owner.id)) list.add(new Object[]{"reply", c, r.id, r.createdAt});
                }
                return page(list, str(p, 0), 30, this::activityItem);
            }
            case "timelineCreatePost":
            case "timelineCreatePhoto": {
                Attendee at = myAttendee(eventId, null);
                boolean photo = method.endsWith("Photo");
                ObjectNode attrs = photo ? obj().put("title", str(p, 0)).put("url", str(p, 1)) : obj().put("text", str(p, 0));
                Content c = s.newContent(at, photo ? "photo" : "post", attrs, attachments(p.path(photo ? 2 : 1)), now);
                return pair(c.id, c.rev);
            }
            case "timelineEditPost":
            case "timelineEditPhoto": {
                Content c = content(str(p, 0));
                Attendee at = myAttendee(c.event, null);
                if (!c.owner.equals(at.id)) throw new RpcError("Only the owner can edit this content");
                c.attrs.put(c.kind.equals("photo") ? "title" : "text", str(p, 2));
                c.attachments = attachments(p.path(3));
                c.updatedAt = now;
                c.rev = s.next();
                s.mention(c, at, c.attachments, now);
                return pair(c.id, c.rev);
            }
            case "fetchTimelinePostThread":
            case "fetchTimelinePhotoThread":
                return details(content(str(p, 0)));
            case "like": {
                Content c = content(str(p, 0));
                return text(s.like(c, myAttendee(c.event, str(p, 1)), now).id);
            }
            case "unlike": {
                Content c = content(str(p, 0));
                Attendee at = myAttendee(c.event, null);
                for (Like l : c.likes) if (l.owner.equals(at.id)) s.notices.removeIf(n -> n.object.equals(l.id));
                c.likes.removeIf(l -> l.owner.equals(at.id));
                return text(c.id);
            }
            case "replyTo": {
                Content c = content(str(p, 0));
                Reply r = s.reply(c, myAttendee(c.event, str(p, 2)), str(p, 1), now);
                return pair(r.id, r.rev);
            }
            case "editReply": {
                for (Content c : s.contents.values()) {
                    for (Reply r : c.replies) {
                        if (!r.id.equals(str(p, 0))) continue;
                        if (!r.owner.equals(myAttendee(c.event, null).id)) throw new RpcError("Only the owner can edit this reply");
                        r.text = str(p, 2);
                        r.rev = s.next();
                        return pair(r.id, r.rev);
                    }
                }
                throw new RpcError("Reply not found");
            }
            case "contentHide":
            case "contentUnhide": {
                Content c = content(str(p, 0));
                if (!s.attendees.get(c.owner).owner.equals(me().id)) throw new RpcError("Only the owner can hide this content");
                c.hidden = method.equals("contentHide");
                c.hiddenBy = c.hidden ? "owner" : null;
                c.rev = s.next();
                return bool(true);
            }
            case "contentMarkInappropriate":
                content(str(p, 0)).reportedBy.add(me().id);
                return bool(true);

            // ---- recent items, ads
            case "recentTweets": {
                // The tweets of the event's Twitter feature queries, newest first.
                List<JsonNode> queries = featureItems("feature-twitter", "queries");
                ArrayNode items = arr();
                for (Twitter.Tweet tw : s.tweets) {
                    boolean match = false;
                    for (JsonNode q : queries) match |= Twitter.matches(tw, q.path("query").asText());
                    if (match && items.size() < 5) items.add(mTwitter.json(tw, ""));
                }
                return items(items);
            }
            case "recentNews": {
                // The entries of the event's news feature feeds, newest first.
                List<JsonNode> entries = new ArrayList<>();
                for (JsonNode feed : featureItems("feature-news", "feeds")) {
                    for (JsonNode n : StubServer.parseRss(StubServer.fetch(feed.path("url").asText()), 50).path("entries")) entries.add(n);
                }
                entries.sort(Comparator.comparingLong((JsonNode n) -> n.path("publishedDate").asLong()).reversed());
                ArrayNode items = arr();
                for (JsonNode n : entries.subList(0, Math.min(5, entries.size()))) items.addObject().set("entry", n);
                return items(items);
            }
            case "adsAll":
                return byRev(s.ads.values(), ad -> ad.event.equals(eventId) ? ad.rev : null, str(p, 0), this::ad);

            // ---- polls
            case "vote": {
                Poll q = s.polls.get(str(p, 0));
                if (q == null) throw new RpcError("Poll not found");
                int option = p.path(1).asInt();
                if (!"open".equals(q.status)) throw new RpcError("Poll is closed");
                if (option < 0 || option >= q.options.size()) throw new RpcError("No such option");
                notBanned(me());
                q.votes.put(me.id, new long[]{option + 1, now});
                q.rev = s.next();
                return pair(q.id, q.rev);
            }
            case "pollsForSession": {
                ArrayNode items = arr();
                for (Poll q : s.polls.values()) {
                    if (str(p, 0).equals(q.session) && !"draft".equals(q.status)) items.add(poll(q));
                }
                return items(items);
            }

            // ---- chat and notifications
            case "chatFetch": {
                Account a = me();
                List<Object> list = new ArrayList<>();
                for (Message m : s.messages) {
                    if (s.badges.get(m.from).owner.equals(a.id) || s.badges.get(m.to).owner.equals(a.id)) list.add(m);
                }
                return page(list, str(p, 0), 20, o -> message((Message) o));
            }
            case "chatSend": {
                Badge to = s.badges.get(str(p, 0));
                if (to == null) throw new RpcError("Badge not found");
                Account a = me();
                notBanned(a);
                if ("true".equals(s.accounts.get(to.owner).settings.get("disable_messaging"))) {
                    throw new RpcError("The recipient does not accept messages");
                }
                Attendee at = s.attendeeOf(a.id, eventId);
                Badge from = at != null ? s.badges.get(at.badge) : null;
                for (Badge b : s.badges.values()) if (from == null && b.owner.equals(a.id)) from = b;
                if (from == null) throw new RpcError("Badge not found");
                Message m = s.send(from, to, str(p, 1), now);
                return pair(m.id, m.id);
            }
            case "notifyFetch": {
                // Notifications the account cleared (notification-clear briefcases) are left out.
                Set<String> cleared = new HashSet<>();
                for (Briefcase b : s.briefcases.values()) {
                    if (b.owner.equals(me().id) && "notification-clear".equals(b.node.path("type").asText())
                            && !b.node.path("hidden").path("status").asBoolean()) cleared.add(b.node.path("attrs").path("notification").asText());
                }
                List<Object> list = new ArrayList<>();
                for (Notice n : s.notices) if (n.to.equals(me().id) && !cleared.contains(n.id)) list.add(n);
                return page(list, str(p, 0), 20, o -> notice((Notice) o));
            }

            // ---- briefcases
            case "briefcaseSave": {
                // Briefcase ids are made by the app from kind, event and item, so they are kept per account.
                ObjectNode node = (ObjectNode) p.path(0);
                String id = node.path("id").asText("");
                if (id.isEmpty()) id = s.next();
                Briefcase b = s.briefcases.get(me().id + "/" + id);
                if (b == null) {
                    b = new Briefcase();
                    b.id = id;
                    b.owner = me.id;
                    s.briefcases.put(me.id + "/" + id, b);
                }
                b.rev = s.next();
                b.node = node.put("id", b.id).put("rev", b.rev);
                return pair(b.id, b.rev);
            }
            case "briefcaseSync":
                return byRev(s.briefcases.values(), b -> b.owner.equals(me().id) ? b.rev : null, str(p, 0), b -> b.node);
            default:
                throw new RpcError(-32601, "Method not found: " + method);
        }
    }

    // ---- callers and lookups

    private Account me() {
        if (me == null) throw new RpcError("not_authorized");
        return me;
    }

    private static void notBanned(Account a) {
        if (a.banned) throw new RpcError("Your profile is banned");
    }

    /** The caller's checked-in attendee in the event, which content needs; id, if sent, must be its id. */
    private Attendee myAttendee(String event, String id) {
        notBanned(me());
        Attendee at = s.attendeeOf(me.id, event);
        if (at == null || !at.checkedIn) throw new RpcError("Not checked in");
        if (id != null && !id.equals(at.id)) throw new RpcError("not_authorized");
        return at;
    }

    /** Events whose card sets check-in dates take check-ins only between them. */
    private static Event checkinOpen(Event e) {
        long now = System.currentTimeMillis();
        if ("date".equals(e.card.path("startCheckins").asText()) && now < e.card.path("startCheckinsDate").asLong()
                || "date".equals(e.card.path("endCheckins").asText()) && now > e.card.path("endCheckinsDate").asLong()) {
            throw new RpcError("Check-in is closed");
        }
        return e;
    }

    /** The event a call names; a single-event app names none, and means the request's event. */
    private String eventOf(ArrayNode p, int i) {
        return str(p, i) != null ? str(p, i) : eventId;
    }

    private Attendee attendee(String id) {
        Attendee at = s.attendees.get(id);
        if (at == null) throw new RpcError("Attendee not found");
        return at;
    }

    private Content content(String id) {
        Content c = s.contents.get(id);
        if (c == null) throw new RpcError("Content not found");
        return c;
    }

    private Badge myBadge(String id) {
        Badge b = s.badges.get(id);
        if (b == null || !b.owner.equals(me().id)) throw new RpcError("Badge not found");
        return b;
    }

    private Ticket ticketOf(Account a, Event e) {
        Attendee at = s.attendeeOf(a.id, e.id);
        for (Ticket t : s.tickets) if (at != null && at.id.equals(t.usedBy)) return t;
        return null;
    }

    /** The items listed under key by the event's features of this type. */
    private List<JsonNode> featureItems(String type, String key) {
        s.event(eventId);
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode f : s.appConfig.path("features")) {
            if (type.equals(f.path("type").asText())) f.path(key).forEach(items::add);
        }
        return items;
    }

    private static String network(String name) {
        for (String n : NETWORKS) if (n.equals(name)) return n;
        throw new RpcError(-32602, "Unknown social network " + name);
    }

    // ---- paging

    /** Items newest first (by id), from the cursor id on; the next cursor is the next id, "0" at the end. */
    private JsonNode page(List<Object> list, String cursor, int size, Function<Object, JsonNode> json) {
        list.sort(Comparator.comparing(this::idOf).reversed());
        ObjectNode resp = obj();
        ArrayNode items = resp.putArray("items");
        String next = "0";
        for (Object o : list) {
            if (cursor != null && !cursor.isEmpty() && idOf(o).compareTo(cursor) > 0) continue;
            if (items.size() == size) {
                next = idOf(o);
                break;
            }
            items.add(json.apply(o));
        }
        return resp.put("cursor", next);
    }

    private String idOf(Object o) {
        if (o instanceof Content) return ((Content) o).id;
        if (o instanceof Poll) return ((Poll) o).id;
        if (o instanceof Message) return ((Message) o).id;
        if (o instanceof Notice) return ((Notice) o).id;
        return (String) ((Object[]) o)[2];
    }

    /** Items whose revision is after rev (all for null), oldest first, 50 at a time. */
    private <T> JsonNode byRev(Iterable<T> all, Function<T, String> rev, String after, Function<T, JsonNode> json) {
        List<T> list = new ArrayList<>();
        for (T t : all) {
            String r = rev.apply(t);
            if (r != null && (after == null || r.compareTo(after) > 0)) list.add(t);
        }
        list.sort(Comparator.comparing(rev));
        ArrayNode items = arr();
        for (T t : list.subList(0, Math.min(50, list.size()))) items.add(json.apply(t));
        return items(items);
    }

    // ---- JSON of the app's models

    private JsonNode loginResponse(String action, Account a) {
        return obj().put("action", action).put("session", s.login(a));
    }

    /** model.profile.Profile; others see no e-mail and only the public settings. */
    private ObjectNode profile(Account a, boolean self) {
        ObjectNode n = obj().put("id", a.id).put("isBanned", a.banned);
        ObjectNode social = n.putObject("social"), settings = n.putObject("settings");
        a.social.forEach((k, v) -> {
            if (self || !k.equals("brivivel")) social.put(k, v);
        });
        a.settings.forEach((k, v) -> {
            if (self || k.endsWith("_metadata") || k.equals("disable_messaging")) settings.put(k, v);
        });
        return n;
    }

    private ObjectNode badgeAttrs(ArrayNode p, int from) {
        ObjectNode attrs = obj();
        String[] names = {"name", "icon", "company", "position", "objective"};
        for (int i = 0; i < names.length; i++) attrs.put(names[i], str(p, from + i));
        return attrs;
    }

    /** model.profile.Badge. */
    private ObjectNode badge(Badge b) {
        ObjectNode n = obj().put("id", b.id).put("rev", b.rev);
        n.set("attrs", b.attrs);
        ObjectNode settings = n.putObject("settings");
        b.settings.forEach(settings::put);
        return n;
    }

    /** model.attendee.Attendee. */
    private ObjectNode attendee(Attendee at) {
        Account a = s.accounts.get(at.owner);
        ObjectNode n = obj().put("id", at.id).put("rev", at.rev).put("checkedIn", at.checkedIn).put("isBanned", a.banned)
                .put("createdAt", at.createdAt);
        n.set("badge", badge(s.badges.get(at.badge)));
        n.set("profile", profile(a, me == a));
        return n;
    }

    private static ObjectNode hidden(boolean status, String by) {
        ObjectNode n = obj().put("status", status);
        return by == null ? n : n.put("by", by);
    }

    /** Hidden as the caller sees it: content the caller reported is hidden for them. */
    private ObjectNode hidden(Content c) {
        if (c.hidden) return hidden(true, c.hiddenBy);
        return me != null && c.reportedBy.contains(me.id) ? hidden(true, "inappropriate") : hidden(false, null);
    }

    private Attendee myAttendeeOrNull(String event) {
        return me == null ? null : s.attendeeOf(me.id, event);
    }

    /** timeline.TimeLinePostContentEntry / TimeLinePhotoContentEntry. */
    private ObjectNode entry(Content c) {
        Attendee mine = myAttendeeOrNull(c.event);
        boolean liked = false, replied = false;
        for (Like l : c.likes) liked |= mine != null && l.owner.equals(mine.id);
        for (Reply r : c.replies) replied |= mine != null && r.owner.equals(mine.id);
        ObjectNode n = obj().put("type", c.kind).put("id", c.id).put("rev", c.rev)
                .put("createdAt", c.createdAt).put("updatedAt", c.updatedAt)
                .put("isLiked", liked).put("isReplied", replied)
                .put("likes", c.likes.size()).put("replies", c.replies.size());
        n.set("owner", attendee(s.attendees.get(c.owner)));
        n.set("hidden", hidden(c));
        n.set("attrs", c.attrs);
        n.set("attachments", c.attachments);
        return n;
    }

    /** timeline.TimeLinePost, a TimeLineDisplayGroup of one TimeLinePhoto, or a QuickPollTimeLineItem. */
    private JsonNode timelineItem(Object o) {
        if (o instanceof Poll) return poll((Poll) o);
        Content c = (Content) o;
        ObjectNode item = obj().put("type", c.kind).put("id", c.id).put("rev", c.rev);
        item.set("entry", entry(c));
        if (c.kind.equals("post")) return item;
        ObjectNode group = obj().put("type", "group").put("id", c.id).put("rev", c.rev);
        group.putArray("entry").add(item);
        return group;
    }

    /** model.AttendeeActivityItem: the attendee's content, or a like or reply story. */
    private JsonNode activityItem(Object o) {
        if (o instanceof Content) return timelineItem(o);
        Object[] story = (Object[]) o;
        return story((String) story[0], (Content) story[1], (String) story[2], (Long) story[3]);
    }

    /** attendee.LikeReplyStory (verb like or reply) or MentionStory: the target content and the like or reply. */
    private ObjectNode story(String verb, Content c, String objectId, long at) {
        ObjectNode n = obj().put("type", verb.equals("mention") ? "mention" : "story").put("id", objectId).put("event", c.event);
        ObjectNode entry = n.putObject("entry").put("verb", verb);
        entry.set("target", entry(c));
        if (!verb.equals("mention")) entry.putObject("object").put("id", objectId).put("createdAt", at);
        return n;
    }

    private JsonNode notice(Notice n) {
        return story(n.verb, s.contents.get(n.content), n.object, n.createdAt).put("id", n.id);
    }

    /** timeline.TimelineDetails. */
    private JsonNode details(Content c) {
        ObjectNode e = entry(c);
        ObjectNode n = obj().put("id", c.id).put("createdAt", c.createdAt)
                .put("isLiked", e.path("isLiked").asBoolean()).put("isReplied", e.path("isReplied").asBoolean());
        n.set("owner", e.path("owner"));
        n.set("hidden", e.path("hidden"));
        n.set("attrs", c.attrs);
        n.set("attachments", c.attachments);
        ArrayNode likes = n.putArray("likes");
        for (Like l : c.likes) {
            ObjectNode ln = likes.addObject().put("id", l.id).put("createdAt", l.createdAt).put("ownerId", l.owner);
            ln.set("owner", attendee(s.attendees.get(l.owner)));
            ln.set("hidden", hidden(false, null));
        }
        ArrayNode replies = n.putArray("replies");
        for (Reply r : c.replies) {
            ObjectNode rn = replies.addObject().put("id", r.id).put("rev", r.rev).put("text", r.text)
                    .put("ownerId", r.owner).put("createdAt", r.createdAt);
            rn.set("owner", attendee(s.attendees.get(r.owner)));
            rn.set("hidden", hidden(false, null));
        }
        return n;
    }

    /** timeline.quickpoll.QuickPollTimeLineItem, with the caller's vote. */
    private JsonNode poll(Poll q) {
        long[] mine = me == null ? null : q.votes.get(me.id);
        ObjectNode item = obj().put("type", "poll").put("id", q.id).put("rev", q.rev);
        ObjectNode entry = item.putObject("entry").put("id", q.id).put("question", q.question).put("status", q.status)
                .put("createdAt", q.createdAt).put("voted", mine == null ? 0 : mine[0]).put("votedAt", mine == null ? 0 : mine[1]);
        ArrayNode options = entry.putArray("options");
        for (String o : q.options) options.add(o);
        entry.set("hidden", hidden(false, null));
        return item;
    }

    /** chat.Message. */
    private JsonNode message(Message m) {
        ObjectNode n = obj().put("id", m.id);
        ObjectNode entry = n.putObject("entry").put("text", m.text).put("createdAt", m.createdAt);
        entry.set("fromBadge", badge(s.badges.get(m.from)));
        entry.set("toBadge", badge(s.badges.get(m.to)));
        return n;
    }

    /** ads.Advertisement: the seeded ad with its id, revision, hidden state and entities. */
    private JsonNode ad(Ad ad) {
        ObjectNode n = ad.node.deepCopy().put("id", ad.id).put("rev", ad.rev);
        if (!n.has("hidden")) n.set("hidden", hidden(false, null));
        // The app sets entities.target on every ad, so entities is always sent.
        if (!n.has("entities")) n.putObject("entities");
        return n;
    }

    // ---- small helpers

    private static ArrayNode attachments(JsonNode n) {
        return n.isArray() ? (ArrayNode) n : arr();
    }

    private static String str(ArrayNode p, int i) {
        JsonNode n = p.path(i);
        return n.isNull() || n.isMissingNode() ? null : n.asText();
    }

    private static ObjectNode obj() {
        return StubServer.NODES.objectNode();
    }

    private static ArrayNode arr() {
        return StubServer.NODES.arrayNode();
    }

    private static JsonNode items(ArrayNode items) {
        ObjectNode n = obj();
        n.set("items", items);
        return n;
    }

    private static JsonNode pair(String id, String rev) {
        return arr().add(id).add(rev);
    }

    private static JsonNode text(String value) {
        return StubServer.NODES.textNode(value);
    }

    private static JsonNode bool(boolean value) {
        return StubServer.NODES.booleanNode(value);
    }
}
