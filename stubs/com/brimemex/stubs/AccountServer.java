// Stand-in for the account server of the account SDK (com.dalvevo; the real one is the maker's):
// a small HTTP server on loopback that keeps accounts, phones, guest devices (mac) and bound
// third-party ids in memory, checks passwords and the captchas and SMS codes it issued, and answers
// each request in the shape LoginModel's callers read. ./start and the tests run it on the port of
// the setting account_server_url.
//
// Paths are LoginModel's constants; form POSTs unless marked GET; answers are JSON {code, message,
// ...} with LoginModel's CODE_ values. Every request carries uuid (the device).
//   account/login {userName, password, captcha, accessToken}, phone/login {phone, ...},
//   account/register {userName, password, captcha}, third/login {loginType, thirdId},
//   third/facebookLogin {thirdId, businessIds}: a login answer {sessionToken (also the
//       accessToken of the other calls), userId, loginType, event login|register, status, refundTip}
//   account/undoCancel {undoToken}; account/delete {userId, accessToken}: into cancellation
//   password/code {account, way email|phone}: sends (keeps) a 6-digit code to the account's email
//       or phone; password/reset {account, code, password}; password/change {account, password,
//       newPassword}; email/bind {account, password, email} (account: a name or "area-number")
//   bind/check {loginType, thirdId}: data {userName, bind}
//   bind/account {loginType, thirdId, password, userName | phone and phoneCode}: userId
//   bind/thirdPlatform {loginType, thirdId, userId, accessToken}
//   phone/code {phone, captcha}: sends (keeps) a 6-digit SMS code
//   GET captcha/image?uuid: PNG of a 4-digit code; GET captcha/behavior?uuid: a page whose button
//       hands its answer to EfunCaptcha.onSuccess
//   user/baseInfo {account}, user/platInfo {userId, accessToken}: data {email, telephone,
//       accountExpands [{loginType, thirdId}]}
//   qr/ticket {userId, accessToken}: data {ticket}, what a logged-in account's login QR code
//       holds; qr/login {ticket}: a login answer (loginType qr) for that account, once a ticket
//   notice/login: data {allowLogin, title, content, leftTime} while an announcement runs
//   config/values {keys}: data {key: value}; config/loginSwitch: data [{logintype}];
//   config/deleteAccountState: data {deleteAccount}
//   GET web/NAME.html: the SDK's web pages (bindPhone, agreement, privacy, sdkfaq/index, notice,
//       cs, video)
//   pay/channelMenus {productId, currencyId, currencyNum, callbackInfo, ...}: opens an order of the
//       device: data {orderId, productId, channels}
//   pay/giftRecommend {currencyId, number}: data [{productId, currencyId, number, bonus}], the gift
//       packs of that currency giving more than number
//   pay/verify {orderId, productId, channel, purchaseToken}: the store's purchase, checked against
//       the device's open order (its product; a token pays one order only); marks it paid
// Rules: 3 wrong passwords in a row ask for the image captcha, 6 for the behaviour captcha; a
// device's second registration asks for the image captcha; a second SMS code for a phone within
// 60 s asks for the behaviour captcha; captchas and SMS codes are single use; a guest device whose
// account was bound to a name or phone gets status eaa036 instead of a session; while an
// announcement with allowLogin 0 runs, logins (and the answer to a bind) are closed. Tests read
// the codes it issued with smsCode, emailCode, captcha and behaviorAnswer; an SMS or mail is
// printed to stderr.
package com.brimemex.stubs;

import com.dalvevo.core.model.LoginModel;
import com.dalvevo.core.model.PayModel;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class AccountServer extends LoopbackServer<AccountServer> {
    private static final String NAME_RULE = "[a-zA-Z]\\w{5,17}";
    private static final String PASSWORD_RULE = "[A-Za-z0-9!@#$%^&*._-]{6,18}";
    private static final String PHONE_RULE = "\\d+-\\d+";
    /** 3x5 digits, a row of three bits each. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7292, 0x7BEF, 0x7BCF};

    private static class User {
        final String userId;
        String name = "";
        String phone = "";
        String password = "";
        String email = "";
        String mac = "";
        /** "loginType:thirdId" of each bound third-party account. */
        final Set<String> thirds = new LinkedHashSet<>();
        boolean cancelling;
        String undoToken = "";
        int failures;

        User(String userId) {
            this.userId = userId;
        }

        boolean bound() {
            return !name.isEmpty() || !phone.isEmpty();
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> captchas = new LinkedHashMap<>();
    private final Map<String, String> behaviorAnswers = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> emailCodes = new LinkedHashMap<>();
    private final Map<String, Long> smsTimes = new LinkedHashMap<>();
    /** Devices (uuid) that registered an account. */
    private final Set<String> registrations = new LinkedHashSet<>();
    /** QR login tickets: the account each was issued for. */
    private final Map<String, User> qrTickets = new LinkedHashMap<>();
    private final List<String> loginOrder = Arrays.asList("mac", "phonelogin", "efun", "fb", "google", "vk", "hms",
            "twitter", "honor");
    private final List<String> payChannels = Arrays.asList("xiaomi");
    /** Gift packs: productId, currencyId, number, bonus. */
    private static final String[][] GIFTS = {{"projectt.gift.300", "diamond", "300", "30"},
            {"projectt.gift.980", "diamond", "980", "150"}};
    /** Orders by id: the device, the product and (once paid) the purchase token. */
    private final Map<String, String[]> orders = new LinkedHashMap<>();
    private String noticeTitle;
    private String noticeContent;
    private int noticeAllowLogin;
    private long noticeUntil;

    public AccountServer(int port) throws IOException {
        super(port);
    }

    /** The SMS code last sent to phone ("area-number"), null if none is open. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The code last mailed to email, null if none is open. */
    public synchronized String emailCode(String email) {
        return emailCodes.get(email);
    }

    /** The image captcha last shown to device uuid, null if none is open. */
    public synchronized String captcha(String uuid) {
        return captchas.get(uuid);
    }

    /** The answer of the behaviour captcha page last shown to device uuid, null if none is open. */
    public synchronized String behaviorAnswer(String uuid) {
        return behaviorAnswers.get(uuid);
    }

    /**
     * Unbinds the third-party account (loginType, thirdId) from its user, as if it never signed in:
     * a test that signs in with the device's provider accounts gives them back with it.
     */
    public synchronized void forget(String loginType, String thirdId) {
        for (User u : users) {
            u.thirds.remove(loginType + ":" + thirdId);
        }
    }

    /** Runs a login announcement for minutes (0 ends it); allowLogin 0 closes login meanwhile. */
    public synchronized void announce(String title, String content, int allowLogin, int minutes) {
        noticeTitle = title;
        noticeContent = content;
        noticeAllowLogin = allowLogin;
        noticeUntil = System.currentTimeMillis() + minutes * 60_000L;
    }

    @Override
    protected synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(ex);
        parse(new String(body(ex), StandardCharsets.UTF_8), q);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        if (path.equals(LoginModel.CAPTCHA_IMAGE)) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(random.nextInt(10));
            }
            captchas.put(q.get("uuid"), code.toString());
            answer(ex, 200, "image/png", png(code.toString()));
        } else if (path.equals(LoginModel.CAPTCHA_BEHAVIOR)) {
            String answer = token();
            behaviorAnswers.put(q.get("uuid"), answer);
            answer(ex, 200, "text/html", page("Security check", "<p>" + esc(q.get("scene")) + " " + esc(q.get("account"))
                    + "</p><button onclick=\"EfunCaptcha.onSuccess('" + answer + "')\">I am not a robot</button>"
                    + "<button onclick=\"EfunCaptcha.onFailed()\">Cancel</button>"));
        } else if (path.matches("web/[\\w/]+\\.html")) {
            answer(ex, 200, "text/html", page(esc(path.substring(4, path.length() - 5)),
                    "<p>" + esc(q.toString()) + "</p>"));
        } else {
            answer(ex, 200, "application/json", api(path, q, base));
        }
    }

    private String api(String path, Map<String, String> q, String base) {
        String uuid = q.getOrDefault("uuid", "");
        switch (path) {
            case LoginModel.ACCOUNT_LOGIN:
                return passwordLogin(find("efun", q.get("userName")), q, "efun", base);
            case LoginModel.PHONE_LOGIN:
                return passwordLogin(find("phonelogin", q.get("phone")), q, "phonelogin", base);
            case LoginModel.ACCOUNT_REGISTER:
                return register(q);
            case LoginModel.THIRD_LOGIN:
            case LoginModel.FACEBOOK_LOGIN:
                return thirdLogin(q, path.equals(LoginModel.FACEBOOK_LOGIN) ? "fb" : q.getOrDefault("loginType", ""));
            case LoginModel.UNDO_CANCEL:
                for (User u : users) {
                    if (u.cancelling && u.undoToken.equals(q.get("undoToken"))) {
                        u.cancelling = false;
                        return json("code", LoginModel.CODE_OK, "message", "The deletion of the account is undone");
                    }
                }
                return failed("There is no deletion to undo");
            case LoginModel.DELETE_ACCOUNT: {
                User u = byToken(q);
                if (u == null) {
                    return failed("Please log in again");
                }
                u.cancelling = true;
                u.undoToken = token();
                return json("code", LoginModel.CODE_OK, "message", "The account will be deleted in 7 days");
            }
            case LoginModel.CHECK_BIND: {
                User u = find(q.getOrDefault("loginType", ""), q.get("thirdId"));
                boolean bound = u != null && u.bound();
                return json("code", LoginModel.CODE_OK, "message", "",
                        "data", map("userName", bound ? userName(u) : "", "bind", bound));
            }
            case LoginModel.BIND:
                return bind(q);
            case LoginModel.BIND_THIRD_PLATFORM: {
                User u = byToken(q);
                String key = q.getOrDefault("loginType", "") + ":" + q.getOrDefault("thirdId", "");
                User owner = find(q.getOrDefault("loginType", ""), q.get("thirdId"));
                if (u == null) {
                    return failed("Please log in again");
                } else if (key.startsWith(":") || key.endsWith(":")) {
                    return failed("No account to bind");
                } else if (owner != null && owner != u) {
                    return failed("This " + q.get("loginType") + " account is bound to another user");
                }
                u.thirds.add(key);
                return json("code", LoginModel.CODE_OK, "message", "Bound");
            }
            case LoginModel.PHONE_CODE: {
                String phone = q.getOrDefault("phone", "");
                if (!phone.matches(PHONE_RULE)) {
                    return failed("Please enter a phone number");
                }
                Long last = smsTimes.get(phone);
                if (last != null && System.currentTimeMillis() - last < 60_000 && !behaviorOk(q)) {
                    return behavior(base, uuid, "Please confirm you are not a robot");
                }
                smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                // The SMS itself: ./start's player reads it here.
                System.err.println("AccountServer: SMS to " + phone + ": " + smsCodes.get(phone));
                smsTimes.put(phone, System.currentTimeMillis());
                return json("code", LoginModel.CODE_OK, "message", "The code was sent to " + phone);
            }
            case LoginModel.BASE_USER_INFO: {
                User u = byAccount(q);
                return u == null ? failed("The account does not exist") : userInfo(u);
            }
            case LoginModel.PASSWORD_CODE: {
                User u = byAccount(q);
                boolean email = "email".equals(q.get("way"));
                String to = u == null ? "" : email ? u.email : u.phone;
                if (to.isEmpty()) {
                    return failed(u == null ? "The account does not exist" : "No " + q.get("way") + " is bound to the account");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                (email ? emailCodes : smsCodes).put(to, code);
                System.err.println("AccountServer: code to " + to + ": " + code);
                return json("code", LoginModel.CODE_OK, "message", "The code was sent to " + to);
            }
            case LoginModel.PASSWORD_RESET: {
                User u = byAccount(q);
                String code = q.getOrDefault("code", "");
                if (u == null) {
                    return failed("The account does not exist");
                } else if (!code.equals(emailCodes.get(u.email)) && !code.equals(smsCodes.get(u.phone))) {
                    return failed("The code is wrong");
                }
                emailCodes.remove(u.email);
                smsCodes.remove(u.phone);
                return newPassword(u, q.get("password"));
            }
            case LoginModel.PASSWORD_CHANGE: {
                User u = byAccount(q);
                if (u == null || !u.password.equals(q.get("password"))) {
                    return failed("The account or password is wrong");
                }
                return newPassword(u, q.get("newPassword"));
            }
            case LoginModel.BIND_EMAIL: {
                User u = byAccount(q);
                String email = q.getOrDefault("email", "");
                if (u == null || !u.password.equals(q.get("password"))) {
                    return failed("The account or password is wrong");
                } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return failed("Please enter an email address");
                }
                u.email = email;
                return json("code", LoginModel.CODE_OK, "message", "The email " + email + " is bound");
            }
            case LoginModel.USER_PLAT_INFO: {
                User u = byToken(q);
                return u == null ? failed("Please log in again") : userInfo(u);
            }
            case LoginModel.QR_TICKET: {
                User u = byToken(q);
                if (u == null) {
                    return failed("Please log in again");
                }
                String ticket = token();
                qrTickets.put(ticket, u);
                return json("code", LoginModel.CODE_OK, "message", "", "data", map("ticket", ticket));
            }
            case LoginModel.QR_LOGIN: {
                User u = qrTickets.remove(q.getOrDefault("ticket", ""));
                if (loginClosed()) {
                    return closed();
                }
                return u == null ? failed("This QR code is no login code, or it was used already") : session(u, "qr", false);
            }
            case LoginModel.LOGIN_ANNOUNCEMENT:
                if (System.currentTimeMillis() >= noticeUntil) {
                    return json("code", LoginModel.CODE_OK, "message", "");
                }
                return json("code", LoginModel.CODE_OK, "message", "", "data", map("allowLogin", noticeAllowLogin,
                        "title", noticeTitle, "content", noticeContent,
                        "leftTime", (noticeUntil - System.currentTimeMillis()) / 1000));
            case LoginModel.CONFIG: {
                Map<String, Object> data = new LinkedHashMap<>();
                for (String key : q.getOrDefault("keys", "").split(",")) {
                    data.put(key, key.equals("notice") ? base + "web/notice.html" : key.equals("advertisingAudit") ? "0" : "");
                }
                return json("code", LoginModel.CODE_OK, "message", "", "data", data);
            }
            case LoginModel.LOGIN_SWITCH: {
                List<Object> data = new ArrayList<>();
                for (String type : loginOrder) {
                    data.add(map("logintype", type));
                }
                return json("code", LoginModel.CODE_OK, "message", "", "data", data);
            }
            case LoginModel.DELETE_ACCOUNT_STATE:
                return json("code", LoginModel.CODE_OK, "message", "", "data", map("deleteAccount", true));
            case PayModel.CHANNEL_MENUS: {
                String productId = q.getOrDefault("productId", "");
                if (productId.isEmpty()) {
                    return failed("No product to pay for");
                }
                String orderId = "P" + (100001 + orders.size());
                orders.put(orderId, new String[]{uuid, productId, null});
                return json("code", LoginModel.CODE_OK, "message", "", "data",
                        map("orderId", orderId, "productId", productId, "channels", payChannels));
            }
            case PayModel.GIFT_RECOMMEND: {
                String number = q.getOrDefault("number", "");
                if (!number.matches("\\d{1,9}")) {
                    return failed("The number is wrong: " + number);
                }
                List<Object> data = new ArrayList<>();
                for (String[] gift : GIFTS) {
                    if (gift[1].equals(q.get("currencyId")) && Integer.parseInt(gift[2]) > Integer.parseInt(number)) {
                        data.add(map("productId", gift[0], "currencyId", gift[1], "number", Integer.parseInt(gift[2]),
                                "bonus", Integer.parseInt(gift[3])));
                    }
                }
                return json("code", LoginModel.CODE_OK, "message", "", "data", data);
            }
            case PayModel.VERIFY: {
                String[] order = orders.get(q.getOrDefault("orderId", ""));
                String token = q.getOrDefault("purchaseToken", "");
                if (order == null || !order[0].equals(uuid)) {
                    return failed("There is no such order");
                } else if (!order[1].equals(q.get("productId")) || !payChannels.contains(q.get("channel"))) {
                    return failed("The purchase is not of the order's product");
                } else if (order[2] != null) {
                    return failed("The order is paid already");
                }
                for (String[] other : orders.values()) {
                    if (token.isEmpty() || token.equals(other[2])) {
                        return failed("The purchase does not pay this order");
                    }
                }
                order[2] = token;
                return json("code", LoginModel.CODE_OK, "message", "Paid", "data", map("orderId", q.get("orderId")));
            }
            default:
                return failed("Unknown request " + path);
        }
    }

    private String passwordLogin(User u, Map<String, String> q, String loginType, String base) {
        String uuid = q.getOrDefault("uuid", "");
        if (loginClosed()) {
            return closed();
        } else if (u == null) {
            return failed("The account does not exist");
        } else if (u.failures >= 6 && !behaviorOk(q)) {
            return behavior(base, uuid, "Please confirm you are not a robot");
        } else if (u.failures >= 3 && u.failures < 6 && !captchaOk(q)) {
            return json("code", LoginModel.CODE_CAPTCHA, "message", "Please enter the captcha");
        }
        String token = q.getOrDefault("accessToken", "");
        if (!(u.userId.equals(tokens.get(token)) || u.password.equals(q.get("password")))) {
            u.failures++;
            if (u.failures >= 6) {
                return behavior(base, uuid, "Wrong password. Please confirm you are not a robot");
            } else if (u.failures >= 3) {
                return json("code", LoginModel.CODE_CAPTCHA, "message", "Wrong password. Please enter the captcha");
            }
            return json("code", LoginModel.CODE_PASSWORD_WRONG, "message",
                    "Wrong password, " + (3 - u.failures) + " tries left before a captcha");
        }
        u.failures = 0;
        return session(u, loginType, false);
    }

    private String register(Map<String, String> q) {
        String uuid = q.getOrDefault("uuid", "");
        String name = q.getOrDefault("userName", "");
        if (loginClosed()) {
            return closed();
        } else if (!name.matches(NAME_RULE)) {
            return failed("The account name takes 6 to 18 letters, digits or _, starting with a letter");
        } else if (!q.getOrDefault("password", "").matches(PASSWORD_RULE)) {
            return failed("The password takes 6 to 18 letters, digits or signs");
        } else if (find("efun", name) != null) {
            return failed("The account already exists");
        } else if (registrations.contains(uuid) && !captchaOk(q)) {
            return json("code", LoginModel.CODE_CAPTCHA, "message", "Please enter the captcha");
        }
        registrations.add(uuid);
        User u = newUser();
        u.name = name;
        u.password = q.get("password");
        return session(u, "efun", true);
    }

    private String thirdLogin(Map<String, String> q, String loginType) {
        String thirdId = q.getOrDefault("thirdId", "");
        if (loginClosed()) {
            return closed();
        } else if (loginType.isEmpty() || thirdId.isEmpty()) {
            return failed("The " + loginType + " sign-in gave no account");
        }
        User u = find(loginType, thirdId);
        if (u == null && loginType.equals("fb")) {
            // The same player's Facebook id in another of the maker's apps finds the account.
            for (String other : q.getOrDefault("businessIds", "").split(",")) {
                if (u == null && !other.isEmpty()) {
                    u = find("fb", other);
                }
            }
            if (u != null) {
                u.thirds.add("fb:" + thirdId);
            }
        }
        boolean created = u == null;
        if (created) {
            u = newUser(loginType, thirdId);
        } else if (loginType.equals("mac") && u.bound()) {
            return json("code", LoginModel.CODE_OK, "status", "eaa036", "loginType", "mac",
                    "message", "This guest account is now " + userName(u) + ". Please log in with it.");
        }
        return session(u, loginType, created);
    }

    private String bind(Map<String, String> q) {
        String loginType = q.getOrDefault("loginType", "");
        String thirdId = q.getOrDefault("thirdId", "");
        String name = q.getOrDefault("userName", "");
        String phone = q.getOrDefault("phone", "");
        User u = find(loginType, thirdId);
        if (loginType.isEmpty() || thirdId.isEmpty()) {
            return failed("No account to bind");
        } else if (u != null && u.bound()) {
            return failed("This account is already bound to " + userName(u));
        } else if (!q.getOrDefault("password", "").matches(PASSWORD_RULE)) {
            return failed("The password takes 6 to 18 letters, digits or signs");
        } else if (!phone.isEmpty()) {
            if (!phone.matches(PHONE_RULE)) {
                return failed("Please enter a phone number");
            } else if (find("phonelogin", phone) != null) {
                return failed("The phone is already bound to another account");
            } else if (smsCodes.get(phone) == null || !smsCodes.get(phone).equals(q.get("phoneCode"))) {
                return failed("The SMS code is wrong");
            }
            smsCodes.remove(phone);
        } else if (!name.matches(NAME_RULE)) {
            return failed("The account name takes 6 to 18 letters, digits or _, starting with a letter");
        } else if (find("efun", name) != null) {
            return failed("The account already exists");
        }
        if (u == null) {
            u = newUser(loginType, thirdId);
        }
        u.phone = phone;
        u.name = phone.isEmpty() ? name : "";
        u.password = q.get("password");
        u.email = q.getOrDefault("email", "");
        if (loginClosed()) {
            return json("code", LoginModel.CODE_LOGIN_CLOSED, "message", noticeTitle, "userId", u.userId);
        }
        return json("code", LoginModel.CODE_OK, "message", "Bound to " + userName(u), "userId", u.userId);
    }

    private String newPassword(User u, String password) {
        if (password == null || !password.matches(PASSWORD_RULE)) {
            return failed("The password takes 6 to 18 letters, digits or signs");
        }
        u.password = password;
        u.failures = 0;
        return json("code", LoginModel.CODE_OK, "message", "The password is changed");
    }

    private String session(User u, String loginType, boolean created) {
        if (u.cancelling) {
            return json("code", LoginModel.CODE_CANCELLING, "userId", u.userId, "undoToken", u.undoToken,
                    "message", "This account is being deleted. Undo the deletion to keep playing with it?");
        }
        String token = token();
        tokens.put(token, u.userId);
        // The game's server would look the session up; ./start's player reads it here.
        System.err.println("AccountServer: session " + token + " is user " + u.userId);
        return json("code", LoginModel.CODE_OK, "message", created ? "Account created" : "Logged in",
                "sessionToken", token, "userId", u.userId, "loginType", loginType,
                "event", created ? "register" : "login", "status", "", "refundTip", "");
    }

    private String userInfo(User u) {
        List<Object> expands = new ArrayList<>();
        if (!u.mac.isEmpty()) {
            expands.add(map("loginType", "mac", "thirdId", u.mac));
        }
        if (!u.name.isEmpty()) {
            expands.add(map("loginType", "efun", "thirdId", u.name));
        }
        if (!u.phone.isEmpty()) {
            expands.add(map("loginType", "phonelogin", "thirdId", u.phone));
        }
        for (String third : u.thirds) {
            expands.add(map("loginType", third.substring(0, third.indexOf(':')),
                    "thirdId", third.substring(third.indexOf(':') + 1)));
        }
        return json("code", LoginModel.CODE_OK, "message", "", "data", map("userId", u.userId, "email", u.email,
                "telephone", u.phone, "accountExpands", expands));
    }

    private String behavior(String base, String uuid, String message) {
        return json("code", LoginModel.CODE_BEHAVIOR, "message", message,
                "behaviorUrl", base + LoginModel.CAPTCHA_BEHAVIOR + "?uuid=" + uuid);
    }

    private boolean loginClosed() {
        return noticeAllowLogin == 0 && System.currentTimeMillis() < noticeUntil;
    }

    private boolean captchaOk(Map<String, String> q) {
        String code = captchas.remove(q.getOrDefault("uuid", ""));
        return code != null && code.equalsIgnoreCase(q.get("captcha"));
    }

    private boolean behaviorOk(Map<String, String> q) {
        String answer = behaviorAnswers.remove(q.getOrDefault("uuid", ""));
        return answer != null && answer.equals(q.get("captcha"));
    }

    /** The user of a login way: efun (name), phonelogin (phone), mac (device) or a third-party id. */
    private User find(String loginType, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (loginType.equals("efun") ? u.name.equals(id) : loginType.equals("phonelogin") ? u.phone.equals(id)
                    : loginType.equals("mac") ? u.mac.equals(id) : u.thirds.contains(loginType + ":" + id)) {
                return u;
            }
        }
        return null;
    }

    /** The user of account: a name or an "area-number" phone. */
    private User byAccount(Map<String, String> q) {
        String account = q.getOrDefault("account", "");
        return find(account.matches(PHONE_RULE) ? "phonelogin" : "efun", account);
    }

    private User byToken(Map<String, String> q) {
        String userId = tokens.get(q.getOrDefault("accessToken", ""));
        for (User u : users) {
            if (u.userId.equals(userId) && userId.equals(q.get("userId"))) {
                return u;
            }
        }
        return null;
    }

    private User newUser() {
        User u = new User(String.valueOf(10001 + users.size()));
        users.add(u);
        return u;
    }

    /** A new user of the login way loginType (mac: the device) and thirdId. */
    private User newUser(String loginType, String thirdId) {
        User u = newUser();
        if (loginType.equals("mac")) {
            u.mac = thirdId;
        } else {
            u.thirds.add(loginType + ":" + thirdId);
        }
        return u;
    }

    private static String userName(User u) {
        return u.name.isEmpty() ? u.phone : u.name;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String failed(String message) {
        return json("code", LoginModel.CODE_FAILED, "message", message);
    }

    /** Login is closed while the announcement runs: its title is the message. */
    private String closed() {
        return json("code", LoginModel.CODE_LOGIN_CLOSED, "message", noticeTitle);
    }

    private String json(Object... pairs) {
        return gson.toJson(map(pairs));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    /** A grey PNG of the digits, 8 px a font dot. */
    private static byte[] png(String digits) throws IOException {
        int scale = 8;
        int width = (digits.length() * 4 + 1) * scale;
        int height = 7 * scale;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int col = x / scale - 1;
                int row = y / scale - 1;
                boolean dot = col >= 0 && col % 4 < 3 && col / 4 < digits.length() && row >= 0 && row < 5
                        && (DIGITS[digits.charAt(col / 4) - '0'] >> (14 - row * 3 - col % 4) & 1) == 1;
                img.getRaster().setSample(x, y, 0, dot ? 40 : 230);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
