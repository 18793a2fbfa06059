package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server: files. The object store the Aliyun OSS client uploads to (PUT, GET and HEAD of
 * //key, in the app's bucket, when the client's endpoint is this server's address (the client
 * names no bucket to an IP endpoint), /bucket/key, or /key with an original
 * host bucket.oss-....aliyuncs.com); an upload needs a security token handed out by getAccToken.
 * Everything stored is served back under /files/bucket/key (the baseurl the JSON API answers).
 * Also: the newest app's apk under /download/, and this server's RSA public key at
 * /stub/rsa-public-key (the key the app encrypts pay passwords with while pointed here).
 */
final class Files {

    private final Store store;

    Files(Store store) {
        this.store = store;
    }

    Answer handle(Req req) throws IOException {
        String path = req.path;
        if ("/stub/rsa-public-key".equals(path)) {
            return Answer.status(200, store.publicKeyBase64());
        }
        if (path.startsWith("//")) {
            // an IP endpoint names no bucket: the request is for the app's one bucket
            return objectStore(req, Store.BUCKET, path.substring(2));
        }
        if (path.startsWith("/files/")) {
            return serve(req, path.substring("/files/".length()));
        }
        if (path.startsWith("/download/")) {
            return download(path.substring("/download/".length()));
        }
        String rest = path.startsWith("/") ? path.substring(1) : path;
        int slash = rest.indexOf('/');
        if (slash <= 0) {
            return null;
        }
        return objectStore(req, rest.substring(0, slash), rest.substring(slash + 1));
    }

    /** A request whose original host named the bucket (bucket.oss-....aliyuncs.com). */
    Answer objectStore(Req req, String bucket) throws IOException {
        String key = req.path.startsWith("/") ? req.path.substring(1) : req.path;
        return objectStore(req, bucket, key);
    }

    private Answer objectStore(Req req, String bucket, String key) {
        if (key.isEmpty()) {
            return ossError(400, "InvalidObjectName", "The object name is empty.");
        }
        String name = bucket + "/" + key;
        switch (req.method) {
            case "PUT":
            case "POST": {
                String token = req.header("x-oss-security-token");
                synchronized (store) {
                    Long expires = token == null ? null : store.stsTokens.get(token);
                    if (expires == null || expires < System.currentTimeMillis()) {
                        return ossError(403, "InvalidAccessKeyId", "The security token is missing, unknown or expired.");
                    }
                    String type = req.header("content-type");
                    Store.StoredFile f = new Store.StoredFile(req.body, type, Store.md5Hex(req.body));
                    store.objects.put(name, f);
                    return new Answer(200, null, new byte[0])
                            .header("ETag", "\"" + f.etag + "\"")
                            .header("x-oss-request-id", requestId());
                }
            }
            case "GET":
            case "HEAD":
                return serve(req, name);
            case "DELETE":
                synchronized (store) {
                    store.objects.remove(name);
                }
                return new Answer(204, null, new byte[0]).header("x-oss-request-id", requestId());
            default:
                return ossError(405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    private Answer serve(Req req, String name) {
        Store.StoredFile f;
        synchronized (store) {
            f = store.objects.get(name);
        }
        if (f == null) {
            return ossError(404, "NoSuchKey", "The specified key does not exist.");
        }
        Answer a = new Answer(200, f.contentType == null ? "application/octet-stream" : f.contentType, f.data)
                .header("ETag", "\"" + f.etag + "\"")
                .header("x-oss-request-id", requestId());
        if ("HEAD".equals(req.method)) {
            a.header("Content-Length", String.valueOf(f.data.length));
        }
        return a;
    }

    private Answer download(String name) throws IOException {
        String version = Catalog.newestVersion();
        String apk = Catalog.apkFile();
        if (version == null || apk == null || !name.equals("wangshang-" + version + ".apk") || !new File(apk).isFile()) {
            return Answer.status(404, "no such file: " + name);
        }
        return new Answer(200, "application/vnd.android.package-archive", java.nio.file.Files.readAllBytes(new File(apk).toPath()));
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
    }

    private static Answer ossError(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId() + "</RequestId>\n  <HostId>stubserver</HostId>\n</Error>\n";
        Answer a = new Answer(status, "application/xml", xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return a.header("x-oss-request-id", requestId());
    }
}
