/*
 * Stand-in for the hub's JSON-RPC methods (config snapshots, event cards, demo requests) and the
 * builder's settings (part of StubServer). The app's config is the app's shipped config.json;
 * each event's config is the event's card with that config's features.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import stubserver.StubServer.HttpStatus;
import stubserver.StubServer.Reply;
import stubserver.StubServer.RpcError;

class Hub {

    private final Store mStore;

    Hub(Store store) {
        mStore = store;
    }

    JsonNode call(HttpExchange ex, String method, ArrayNode params) {
        // A demo request is sent without the app's key.
        if (!method.equals("hub.requestDemo") && !mStore.appId.equals(ex.getRequestHeaders().getFirst("X-Api-Key"))) {
            throw new RpcError("Unknown api key");
        }
        Map<String, String> q = StubServer.query(ex);
        switch (method) {
            case "hub.snapshot.fetch": {
                String eventId = q.get("eventId");
                int version = q.containsKey("version") ? Integer.parseInt(q.get("version")) : 0;
                ObjectNode config = StubServer.NODES.objectNode();
                if (eventId == null) {
                    config.put("snapshot", mStore.appSnapshot).set("data", mStore.appConfig);
                } else {
                    Store.Event e = mStore.event(eventId);
                    config.put("snapshot", e.snapshot).set("data", eventConfig(e));
                }
                if (version >= config.path("snapshot").asInt()) throw new HttpStatus(new Reply(304, null, null));
                return config;
            }
            case "hub.snapshot.eventCard": {
                ObjectNode result = StubServer.NODES.objectNode();
                params.path(0).fields().forEachRemaining(f -> {
                    Store.Event e = mStore.events.get(f.getKey());
                    if (e == null) {
                        result.putObject(f.getKey()).put("code", 404);
                    } else if (f.getValue().asInt() >= e.card.path("version").asInt()) {
                        result.putObject(f.getKey()).put("code", 304);
                    } else {
                        result.putObject(f.getKey()).put("code", 200).set("data", e.card);
                    }
                });
                return result;
            }
            case "hub.requestDemo":
                ObjectNode demo = StubServer.NODES.objectNode();
                String[] names = {"name", "email", "company", "phone"};
                for (int i = 0; i < names.length; i++) demo.put(names[i], params.path(i).asText(null));
                mStore.demoRequests.add(demo);
                return StubServer.NODES.booleanNode(true);
            default:
                throw new RpcError(-32601, "Method not found: " + method);
        }
    }

    ObjectNode eventConfig(Store.Event e) {
        ObjectNode data = StubServer.NODES.objectNode().put("type", "event").put("id", e.id).put("event", e.id);
        data.set("card", e.card);
        data.set("features", mStore.appConfig.path("features"));
        return data;
    }

    /** GET /builder/{appId}/social_settings or /common_settings. */
    Reply builder(HttpExchange ex) {
        String[] parts = ex.getRequestURI().getPath().split("/");
        if (parts.length != 4 || !parts[2].equals(mStore.appId)) return Reply.text(404, "unknown app");
        String name = parts[3];
        JsonNode settings = name.equals("social_settings") ? mStore.socialSettings
                : name.equals("common_settings") ? mStore.commonSettings : null;
        if (settings == null) return Reply.text(404, "unknown settings " + name);
        ObjectNode resp = StubServer.NODES.objectNode();
        resp.putObject("result").set(name, settings);
        return Reply.json(200, resp);
    }
}
