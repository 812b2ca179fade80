// Starts and stops the app's two stand-in servers on this machine (the backend and the sign-in server, see
// BackendStandIn and SignInStandIn), and does a browser's part of the hosted login. Used by the tests and, through
// main, by the start command. The app reaches them through the settings, not code: the JVM's hosts file
// (-Djdk.net.hosts.file=stubs/backend/hosts) and trust store (-Djavax.net.ssl.trustStore=stubs/backend/tls/truststore.p12).
package standins

import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.security.KeyStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StandIns {
    const val BACKEND_HOST = "api.platform.example"
    const val SIGN_IN_HOST = "login.platform.example"
    const val ISSUER = "https://$SIGN_IN_HOST/"
    const val CLIENT_ID = "standins-app-client"
    const val PORT = 443
    private const val PASSWORD = "standins"

    class Running internal constructor(
        val backend: BackendStandIn,
        val signIn: SignInStandIn,
        private val servers: List<HttpServer>,
        private val executor: ExecutorService
    ) : AutoCloseable {
        fun stop() {
            servers.forEach { it.stop(0) }
            executor.shutdownNow()
        }

        override fun close() = stop()
    }

    /** stubs/backend: the system property standins.home, else found from the working folder. */
    fun home(): File = System.getProperty("standins.home")?.let(::File)
        ?: generateSequence(File("").absoluteFile) { it.parentFile }.map { File(it, "stubs/backend") }.first { it.isDirectory }

    fun start(home: File = home()): Running {
        val keyStore = File(home, "tls/standins.p12")
        val tokens = Tokens(keyStore, PASSWORD)
        val users = Json.parseObject(File(home, "data/users.json").readText())
        val signIn = SignInStandIn(ISSUER, CLIENT_ID, tokens, (users["blocked"] as List<*>).map { it as String }.toSet())
        val backend = BackendStandIn(File(home, "data"), tokens, signIn)
        val addresses = hostsFile(File(home, "hosts"))
        val executor = Executors.newFixedThreadPool(8) { runnable -> Thread(runnable, "stand-in").apply { isDaemon = true } }
        val tls = HttpsConfigurator(sslContext(keyStore))
        val servers = mutableListOf<HttpServer>()
        try {
            listOf(BACKEND_HOST to backend::handle, SIGN_IN_HOST to signIn::handle).forEach { (host, handler) ->
                val server = HttpsServer.create(InetSocketAddress(addresses.getValue(host), PORT), 0)
                server.httpsConfigurator = tls
                server.executor = executor
                server.createContext("/") { exchange ->
                    try {
                        handler(exchange)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        runCatching { exchange.send(500, Json.write(mapOf("code" to "serverError", "message" to e.toString()))) }
                    }
                }
                server.start()
                servers += server
            }
        } catch (e: Exception) {
            servers.forEach { it.stop(0) }
            executor.shutdownNow()
            throw e
        }
        return Running(backend, signIn, servers, executor)
    }

    /**
     * The browser's part of the hosted login: opens the authorize URL at the sign-in stand-in, fills in its
     * login page as the given user and returns the redirect it answers with (the app's callback URI with the
     * code and state), which the caller delivers to the app. [onPage] hears the login page's heading.
     */
    fun browse(authorizeUrl: String, user: String = "customer@platform.example", onPage: (String) -> Unit = {}): String {
        val page = (URL(authorizeUrl).openConnection() as HttpURLConnection).run {
            val body = (if (responseCode < 400) inputStream else errorStream).readBytes().toString(Charsets.UTF_8)
            check(responseCode == 200) { "The authorize URL answered $responseCode: $body" }
            body
        }
        Regex("<h1>(.*)</h1>").find(page)?.let { onPage(it.groupValues[1]) }
        val form = Regex("""<form method="post" action="([^"]+)">""").find(page)!!.groupValues[1]
        val request = Regex("""name="request" value="([^"]+)"""").find(page)!!.groupValues[1]
        val login = URI(authorizeUrl).resolve(form).toURL().openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        login.requestMethod = "POST"
        login.doOutput = true
        login.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        login.outputStream.use {
            it.write("request=${URLEncoder.encode(request, "UTF-8")}&username=${URLEncoder.encode(user, "UTF-8")}&password=x".toByteArray())
        }
        check(login.responseCode == 302) { "The login page answered ${login.responseCode}" }
        return login.getHeaderField("Location")
    }

    private fun sslContext(keyStoreFile: File): SSLContext {
        val all = KeyStore.getInstance("PKCS12").apply { keyStoreFile.inputStream().use { load(it, PASSWORD.toCharArray()) } }
        // Only the TLS key is offered, so the server never presents the signing key's certificate.
        val tlsOnly = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setEntry("tls", all.getEntry("tls", KeyStore.PasswordProtection(PASSWORD.toCharArray())), KeyStore.PasswordProtection(PASSWORD.toCharArray()))
        }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(tlsOnly, PASSWORD.toCharArray()) }.keyManagers
        return SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
    }

    /** The listening address of each host, from the same hosts file the JVMs of the app are given. */
    private fun hostsFile(file: File): Map<String, InetAddress> =
        file.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }
            .flatMap { line -> line.split(Regex("\\s+")).let { parts -> parts.drop(1).map { it to parts[0] } } }
            .associate { (host, address) -> host to InetAddress.getByAddress(host, InetAddress.getByName(address).address) }

    /** Runs both stand-ins until the process is stopped. */
    @JvmStatic
    fun main(args: Array<String>) {
        val running = start(if (args.isNotEmpty()) File(args[0]) else home())
        Runtime.getRuntime().addShutdownHook(Thread { running.stop() })
        println("Stand-ins running: https://$BACKEND_HOST/ (backend), $ISSUER (sign-in, client id $CLIENT_ID)")
        Thread.currentThread().join()
    }
}
