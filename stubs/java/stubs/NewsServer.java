/*
 * Stand-in for the app's servers: the registration page (registerGCM.php, by its "tag" field) and
 * the SOAP web service (webservice1.asmx). It answers by path whatever the host, so the JVM's
 * http.proxyHost and http.proxyPort carry the app's fixed URLs here. News, notifications and
 * questions are published through its own methods, or through /admin when it runs alone.
 * Subscriptions count as over unless a test's own call marks one active.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class NewsServer {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://tempuri.org/";

    /** Registered users by email: fname, lname, deviceID, special, regId. */
    public final Map<String, Map<String, String>> users = new HashMap<>();
    /** Published items, oldest first: {date, text}, {special, date, text}, {date, text}. */
    public final List<String[]> business = new ArrayList<>();
    public final List<String[]> specialization = new ArrayList<>();
    public final List<String[]> notifications = new ArrayList<>();
    /** Questions: {questionID, question, option1 ... option5}. */
    public final List<String[]> questions = new ArrayList<>();
    /** Recorded calls: {date, email} and {questionID, email, answer}. */
    public final List<String[]> deliveryReports = new ArrayList<>();
    public final List<String[]> answers = new ArrayList<>();
    private final Set<String> activeSubscriptions = new HashSet<>();
    private final HttpServer server;

    public NewsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void publishBusiness(String date, String text) {
        business.add(new String[] {date, text});
    }

    public synchronized void publishSpecialization(String special, String date, String text) {
        specialization.add(new String[] {special, date, text});
    }

    public synchronized void publishNotification(String date, String text) {
        notifications.add(new String[] {date, text});
    }

    public synchronized void publishQuestion(String... idQuestionAndOptions) {
        questions.add(idQuestionAndOptions);
    }

    /** Only a test's own call makes a subscription active. */
    public synchronized void setSubscriptionActive(String email, boolean active) {
        if (active) {
            activeSubscriptions.add(email);
        } else {
            activeSubscriptions.remove(email);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer;
        int status = 200;
        synchronized (this) {
            try {
                if (path.equals("/registerGCM.php")) {
                    answer = register(form(new String(body, StandardCharsets.UTF_8)));
                } else if (path.equalsIgnoreCase("/webservice1.asmx")) {
                    answer = soap(body);
                } else if (path.equals("/admin")) {
                    answer = admin(form(exchange.getRequestURI().getRawQuery()));
                } else {
                    answer = null;
                }
            } catch (Exception e) {
                answer = null;
            }
            if (answer == null) {
                status = 400;
                answer = "Bad request";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private String register(Map<String, String> f) {
        String email = f.get("email");
        Map<String, String> user = users.get(email);
        boolean otherDevice = user != null && !user.get("deviceID").equals(f.get("deviceID"));
        switch (f.get("tag")) {
            case "register":
                if (user == null) {
                    users.put(email, new HashMap<>(f));
                    return "Connected to xed";
                }
                return otherDevice ? "Already registered" : "Verfication Successful!!!";
            case "registerUser":
                if (otherDevice) {
                    return "Already registered";
                }
                users.computeIfAbsent(email, e -> new HashMap<>()).putAll(f);
                return "Registered";
            case "registerUser1":
                return update(email, "regId", f.get("regId"));
            case "changeSpecialization":
                return update(email, "special", f.get("special"));
            case "deliveryReport":
                deliveryReports.add(new String[] {f.get("date"), email});
                return "OK";
            case "feedback":
                answers.add(new String[] {f.get("questionID"), email, f.get("answer")});
                return "OK";
            default:
                return null;
        }
    }

    private String update(String email, String field, String value) {
        Map<String, String> user = users.get(email);
        if (user == null) {
            return null;
        }
        user.put(field, value);
        return "OK";
    }

    private String soap(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node soapBody = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body))
                .getElementsByTagNameNS(ENV, "Body").item(0);
        Element call = null;
        Map<String, String> p = new HashMap<>();
        for (Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                call = (Element) n;
                break;
            }
        }
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent());
            }
        }
        String method = call.getLocalName();
        String result = activeSubscriptions.contains(p.get("email")) ? answer(method, p) : "Subscription is over";
        if (result == null) {
            return null;
        }
        String text = result.replace("&", "&amp;").replace("<", "&lt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + text + "</"
                + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    private String answer(String method, Map<String, String> p) {
        switch (method) {
            case "getBusinessUpdates":
                return business.isEmpty() ? "" : "1@!" + String.join("@!", business.get(business.size() - 1));
            case "getSpecializationUpdates":
                for (int i = specialization.size() - 1; i >= 0; i--) {
                    String[] item = specialization.get(i);
                    if (item[0].equalsIgnoreCase(p.get("special"))) {
                        return "2@!" + item[1] + "@!" + item[2];
                    }
                }
                return "";
            case "getNotification":
                if (notifications.isEmpty()) {
                    return "";
                }
                String[] last = notifications.get(notifications.size() - 1);
                return last[1] + "@!" + last[0];
            case "getFeedback":
                for (int i = questions.size() - 1; i >= 0; i--) {
                    String id = questions.get(i)[0];
                    if (answers.stream().noneMatch(a -> a[0].equals(id) && a[1].equals(p.get("email")))) {
                        return String.join("@!", questions.get(i));
                    }
                }
                return "No Feedback";
            default:
                return null;
        }
    }

    /** /admin?kind=business|specialization|notification|question with date, text, special, id, options. */
    private String admin(Map<String, String> f) {
        String kind = f.getOrDefault("kind", "");
        switch (kind) {
            case "business":
                publishBusiness(f.get("date"), f.get("text"));
                break;
            case "specialization":
                publishSpecialization(f.get("special"), f.get("date"), f.get("text"));
                break;
            case "notification":
                publishNotification(f.get("date"), f.get("text"));
                break;
            case "question":
                publishQuestion(f.get("id"), f.get("text"), f.get("o1"), f.get("o2"), f.get("o3"), f.get("o4"), f.get("o5"));
                break;
            default:
                return "Publish with /admin?kind=business|specialization|notification|question"
                        + "&date=...&text=...(&special=... or &id=...&o1=...&o5=...)\n";
        }
        return "Published " + kind + "\n";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new NewsServer(port);
        System.out.println("News stand-in server on http://127.0.0.1:" + port + "/ (admin page: /admin)");
    }
}
