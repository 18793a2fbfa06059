package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server: the old protobuf API of the ws.login screens. Every request is POST /api.reset
 * with a DataPack body (proto3: 1 appKey, 2 version, 3 accessToken, 4 timestamps, 5 service,
 * 6 content); content is the JSON of the arguments as the app's ws.tools.AppEncrypt makes it:
 * UTF-8, Base64, AES/CBC/PKCS5 with a shared content key (cut or padded with '0' to 16
 * characters) as both key and IV, upper-case hex. The answer is a Respone
 * (1 errorCode, 2 data): errorCode 10000 means success, data is JSON text.
 * <p>
 * Services (the values of framwork.base.Constants.Api): see the constants below. Accounts and SMS
 * codes are the same as those of the JSON API.
 */
final class OldApi {

    static final String LOGIN = "user.login";
    static final String LOGIN_CODE = "user.loginCode";
    static final String REGISTER = "user.register";
    static final String REGISTER_CODE = "user.registerCode";
    static final String REGISTER_CHECK = "user.isRegister";
    static final String RESET = "user.resetPassword";
    static final String RESET_CODE = "user.forgetCode";
    static final String RESET_CHECK = "user.forget";

    static final int OK = 10000;
    static final int BAD_REQUEST = 10001;
    static final int WRONG_CODE = 10002;
    static final int REGISTERED = 10003;
    static final int NOT_REGISTERED = 10004;
    static final int WRONG_PASSWORD = 10005;
    static final int UNKNOWN_SERVICE = 10006;

    /**
     * The content keys the app's builds use (system property stubserver.contentKeys, comma
     * separated, overrides them); each is tried until the content decrypts to JSON.
     */
    private static final String[] DEFAULT_KEYS = {"YOUR_SECRET_KEY", "YOUR_CONTENT_KEY"};

    private final Store store;

    OldApi(Store store) {
        this.store = store;
    }

    Answer handle(Req req) throws IOException {
        if (!"POST".equals(req.method) || !"/api.reset".equals(req.path)) {
            return null;
        }
        String service = null;
        String content = null;
        CodedInputStream in = CodedInputStream.newInstance(req.body);
        try {
            int tag;
            while ((tag = in.readTag()) != 0) {
                switch (tag) {
                    case 42:
                        service = in.readStringRequireUtf8();
                        break;
                    case 50:
                        content = in.readStringRequireUtf8();
                        break;
                    default:
                        in.skipField(tag);
                }
            }
        } catch (IOException e) {
            return respone(BAD_REQUEST, message("请求无法解析"));
        }
        JsonObject args = decrypt(content);
        if (args == null) {
            return respone(BAD_REQUEST, message("内容无法解密"));
        }
        try {
            return serve(service == null ? "" : service, args);
        } catch (Answer.Fail fail) {
            return respone("400".equals(fail.code) && fail.getMessage().contains("验证码") ? WRONG_CODE : BAD_REQUEST,
                    message(fail.getMessage()));
        }
    }

    private Answer serve(String service, JsonObject args) {
        String phone = string(args, "phone");
        synchronized (store) {
            Store.Account account = store.accountByLogin(phone);
            switch (service) {
                case LOGIN: {
                    if (account == null) {
                        return respone(NOT_REGISTERED, message("该手机号未注册"));
                    }
                    if ("1".equals(string(args, "type"))) {
                        if (!account.password.equals(string(args, "password"))) {
                            return respone(WRONG_PASSWORD, message("账号或密码错误"));
                        }
                    } else {
                        store.checkSmsCode(phone, string(args, "code"));
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("accid", account.login);
                    data.addProperty("netease_token", store.newToken(account));
                    data.addProperty("userid", String.valueOf(account.id));
                    return respone(OK, data.toString());
                }
                case LOGIN_CODE:
                    if (account == null) {
                        return respone(NOT_REGISTERED, message("该手机号未注册"));
                    }
                    store.sendSmsCode(phone, "登录");
                    return respone(OK, message("验证码已发送"));
                case REGISTER_CODE:
                    if (account != null) {
                        return respone(REGISTERED, message("该手机号已注册"));
                    }
                    store.sendSmsCode(phone, "注册");
                    return respone(OK, message("验证码已发送"));
                case REGISTER_CHECK:
                    return account == null ? respone(OK, message("可以注册")) : respone(REGISTERED, message("该手机号已注册"));
                case REGISTER: {
                    if (account != null) {
                        return respone(REGISTERED, message("该手机号已注册"));
                    }
                    String password = string(args, "password");
                    if (password == null || password.isEmpty()) {
                        return respone(BAD_REQUEST, message("密码不能为空"));
                    }
                    store.checkSmsCode(phone, string(args, "code"));
                    Store.Account a = store.createAccount(phone, password);
                    JsonObject data = new JsonObject();
                    data.addProperty("userid", String.valueOf(a.id));
                    return respone(OK, data.toString());
                }
                case RESET_CODE:
                    if (account == null) {
                        return respone(NOT_REGISTERED, message("该手机号未注册"));
                    }
                    store.sendSmsCode(phone, "找回密码");
                    return respone(OK, message("验证码已发送"));
                case RESET_CHECK: {
                    if (account == null) {
                        return respone(NOT_REGISTERED, message("该手机号未注册"));
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("userid", String.valueOf(account.id));
                    return respone(OK, data.toString());
                }
                case RESET: {
                    if (account == null || (string(args, "userid") != null
                            && !String.valueOf(account.id).equals(string(args, "userid")))) {
                        return respone(NOT_REGISTERED, message("该手机号未注册"));
                    }
                    String password = string(args, "password");
                    if (password == null || password.isEmpty()) {
                        return respone(BAD_REQUEST, message("密码不能为空"));
                    }
                    store.checkSmsCode(phone, string(args, "code"));
                    account.password = password;
                    return respone(OK, message("密码已修改"));
                }
                default:
                    return respone(UNKNOWN_SERVICE, message("未知的服务 " + service));
            }
        }
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o.toString();
    }

    private static Answer respone(int errorCode, String data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            if (errorCode != 0) out.writeInt32(1, errorCode);
            if (data != null && !data.isEmpty()) out.writeString(2, data);
            out.flush();
            return new Answer(200, "application/x-protobuf", bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject decrypt(String content) {
        if (content == null || content.isEmpty() || content.length() % 2 != 0) {
            return null;
        }
        byte[] cipherText = new byte[content.length() / 2];
        for (int i = 0; i < cipherText.length; i++) {
            int hi = Character.digit(content.charAt(2 * i), 16);
            int lo = Character.digit(content.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            cipherText[i] = (byte) (hi * 16 + lo);
        }
        String keys = System.getProperty("stubserver.contentKeys");
        for (String key : keys == null ? DEFAULT_KEYS : keys.split(",")) {
            try {
                byte[] base64 = aes(Cipher.DECRYPT_MODE, key.trim(), cipherText);
                String json = new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
                return new JsonParser().parse(json).getAsJsonObject();
            } catch (Exception ignored) {
                // wrong key: try the next
            }
        }
        return null;
    }

    /** AES/CBC/PKCS5 with the key, cut or padded with '0' to 16 characters, as key and IV. */
    static byte[] aes(int mode, String key, byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder(key);
        while (sb.length() < 16) {
            sb.append('0');
        }
        sb.setLength(16);
        byte[] k = sb.toString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return cipher.doFinal(data);
    }
}
