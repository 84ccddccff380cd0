// Stand-in for the game's server, which can't be reached from here: the sync and level-stats
// calls of the app, served over HTTP on 127.0.0.1 at a free port. The app is pointed at it through
// the system properties sudokux.gamesServer and sudokux.statsServer (see the README).
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer
{
    static final Gson gson = new Gson();
    HttpServer server;
    /**
     * Per player, the six difficulties' won flags: a level is won once any sync said so.
     */
    final Map<String, int[][]> wonGames = new HashMap<>();
    /**
     * The level-stats requests received, as sent.
     */
    public final List<JsonObject> levelStats = java.util.Collections.synchronizedList(new ArrayList<>());

    public GameServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/sudokux/sync", this::sync);
        server.createContext("/apps/sudokux/levelStat", this::levelStat);
        server.start();
    }

    public String getAddress()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /**
     * Takes {player, game, days, won, inp}, where won holds the six difficulties' flags as runs
     * that alternate between won and not won, starting with won; answers the player's merged flags
     * packed the same way.
     */
    synchronized void sync(HttpExchange exchange) throws IOException
    {
        JsonObject request = read(exchange);
        int[][] sent = gson.fromJson(request.get("won"), int[][].class);
        int[][] known = wonGames.computeIfAbsent(request.get("player").getAsString(), player -> new int[6][0]);
        int[][] reply = new int[6][];
        for (int diff = 0; diff < 6; diff++)
        {
            int[] flags = unpack(sent[diff]);
            if (flags.length > known[diff].length) known[diff] = java.util.Arrays.copyOf(known[diff], flags.length);
            for (int i = 0; i < flags.length; i++) known[diff][i] |= flags[i];
            reply[diff] = pack(known[diff]);
        }
        answer(exchange, gson.toJson(reply));
    }

    /**
     * Whether a sync has told that the player won level i of difficulty diff (both 0-based).
     */
    public synchronized boolean knows(String player, int diff, int i)
    {
        int[][] won = wonGames.get(player);
        return won != null && i < won[diff].length && won[diff][i] == 1;
    }

    synchronized void levelStat(HttpExchange exchange) throws IOException
    {
        levelStats.add(read(exchange));
        answer(exchange, "");
    }

    /**
     * [2, 3, 1] gives 1, 1, 0, 0, 0, 1.
     */
    static int[] unpack(int[] runs)
    {
        List<Integer> flags = new ArrayList<>();
        for (int r = 0; r < runs.length; r++)
            for (int i = 0; i < runs[r]; i++) flags.add(r % 2 == 0 ? 1 : 0);
        return flags.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * 0, 1 gives [0, 1]: the first run, of won levels, is empty.
     */
    static int[] pack(int[] flags)
    {
        List<Integer> runs = new ArrayList<>();
        int state = 1, count = 0;
        for (int flag : flags)
        {
            if (flag != state)
            {
                runs.add(count);
                state = flag;
                count = 0;
            }
            count++;
        }
        if (count > 0) runs.add(count);
        return runs.stream().mapToInt(Integer::intValue).toArray();
    }

    static JsonObject read(HttpExchange exchange) throws IOException
    {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
        {
            return gson.fromJson(reader, JsonObject.class);
        }
    }

    static void answer(HttpExchange exchange, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
