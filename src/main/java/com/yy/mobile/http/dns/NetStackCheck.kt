/*
 * Probes which IP stacks the device can use by sending hand-built DNS queries over UDP to fixed
 * IPv4 and IPv6 server literals and checking whether any A-record answer comes back. query encodes
 * a single-question A request with encodeDNSMessage and sends it to the address from server(),
 * which picks port 53 or a local override. It then waits up to five seconds and parses the answers
 * with decodeDNSMessage into the caller's list. The query-based sync, Observable and Single
 * wrappers reduce to whether that list ended up non-empty, while the ping variants skip the
 * exchange and only test whether a UDP channel can be connected.
 */
package com.yy.mobile.http.dns

import com.yy.mobile.http.dns.CommonUtilsKt.IP
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.nio.channels.DatagramChannel

object NetStackCheck {
    /** -Dnetstackcheck.dns.port points every DNS server below at this machine (127.0.0.1 or ::1) on that port. */
    private val localPort: Int? = System.getProperty("netstackcheck.dns.port")?.toInt()

    private fun server(ip: String): InetSocketAddress = if (localPort == null) InetSocketAddress(InetAddress.getByName(ip), 53) else InetSocketAddress(if (ip.contains(':')) "::1" else "127.0.0.1", localPort)

    fun main(args: Array<String>) {
        val options = ArrayList<String>()
        try {

            val domainName = "alidns.com"
            val DNSServerIP = "223.5.5.5"

            // The addresses collected in options are never printed; only failures reach the
            // console.
            query(DNSServerIP, domainName, options)
        } catch (ex: SocketTimeoutException) {
            println("Timeout")
        } catch (ex: IOException) {
            println("Unexpected IOException: $ex")
            ex.printStackTrace(System.out)
        }
        println()
    }

    fun haveV4sync(): Boolean {
        // Any failure, not just a timeout, becomes false here because queryDns catches Throwable.
        return queryDns("223.5.5.5")
    }

    /**
     * 异常抛出，注意调用处捕获块
     */
    @Throws(IOException::class)
    fun haveV4syncThrow(): Boolean {
        val query = ArrayList<String>()
        query("223.5.5.5", "alidns.com", query)
        // Unlike haveV4sync, socket or parse errors other than a timeout propagate to the caller;
        // a timeout or an answer with no A records gives false.
        return !query.isNullOrEmpty()
    }

    @Throws(IOException::class)
    fun haveV6syncThrow(): Boolean {
        val query = ArrayList<String>()
        // The query travels over IPv6 but still asks for A records, so a non-empty list proves
        // that the IPv6 path reached the server, not that IPv6 addresses came back.
        query("2400:3200::1", "alidns.com", query)
        return !query.isNullOrEmpty()
    }

    @Throws(IOException::class)
    fun haveV6syncExThrow(): Boolean {
        try {
            // Falls back to a second IPv6 literal when the first connect throws; if both throw,
            // the errors are swallowed and the result is false rather than an exception.
            return ping("2400:3200::1")
        } catch (e: Throwable) {
            return try {
                ping("2400:3200:baba::1")
            } catch (e: Throwable) {
                //no op
                false
            }
        }
    }

    @Throws(IOException::class)
    fun haveV4syncExThrow(): Boolean {
        try {
            // Same two-step fallback as haveV6syncExThrow, using IPv4 literals.
            return ping("223.5.5.5")
        } catch (e: Throwable) {
            return try {
                ping("223.6.6.6")
            } catch (e: Throwable) {
                //no op
                false
            }
        }
    }

    @Throws(IOException::class)
    fun ping(ip: String): Boolean {
        // Connecting a non-blocking UDP channel exchanges no data with the server; it only
        // succeeds when the local stack accepts the destination, so true means the OS has a usable
        // route for that address family. use closes the channel on both the success and the
        // throwing path.
        DatagramChannel.open().use {
            it.configureBlocking(false)
            it.connect(server(ip))
            return true
        }
    }

    private fun queryDns(ip: String): Boolean {
        return try {
            val query = ArrayList<String>()
            query(ip, "alidns.com", query)
            !query.isNullOrEmpty()
        } catch (t: Throwable) {
            false
        }
    }

    fun haveV4Async(): Observable<Boolean> {
        // The empty-string item is only a trigger: subscribeOn moves the blocking query inside
        // flatMap onto the io scheduler, and because every Throwable is caught, the stream emits
        // exactly one Boolean.
        return Observable.just("")
            .subscribeOn(Schedulers.io())
            .flatMap {

                val query = ArrayList<String>()
                try {
                    query("223.5.5.5", "alidns.com", query)
                } catch (e: Throwable) {
                    //no op
                }
                Observable.just(!query.isNullOrEmpty())
            }
    }

    fun haveV6sync(): Boolean {
        return queryDns("2400:3200::1")
    }

    /**
     * Same shape as haveV4Async, but against the IPv6 server literal.
     */
    fun haveV6Aync(): Observable<Boolean> {
        return Observable.just("")
            .subscribeOn(Schedulers.io())
            .flatMap {
                val query = ArrayList<String>()
                try {
                    query("2400:3200::1", "alidns.com", query)

                } catch (e: Throwable) {
                    //no op
                }

                Observable.just(!query.isNullOrEmpty())
            }
    }

    fun asyncCheckCurrentStack(): Single<IP> {
        // The two queries run one after the other on the io thread, so when both servers stay
        // silent the result can take about twice the five-second socket timeout.
        return Single.create<IP> { e ->
            val query4 = ArrayList<String>()
            val query6 = ArrayList<String>()

                try {
                    query("223.5.5.5", "alidns.com", query4)
                } catch (e: Exception) {
                }

                try {
                    query("2400:3200::1", "alidns.com", query6)
                } catch (e: Exception) {
                }

                // Both lists non-empty gives IPV6_V4, only the IPv6 list gives IPV6_ONLY and only
                // the IPv4 list gives IPV4_ONLY; the return@create after each onSuccess keeps
                // later branches from firing.
                if (!query4.isNullOrEmpty() && !query6.isNullOrEmpty()){
                    e.onSuccess(IP.IPV6_V4)
                    return@create
                }

                if (query4.isNullOrEmpty() && !query6.isNullOrEmpty()){
                    e.onSuccess(IP.IPV6_ONLY)
                    return@create
                }

                if (!query4.isNullOrEmpty() && query6.isNullOrEmpty()){
                    e.onSuccess(IP.IPV4_ONLY)
                    return@create
                }


                // Reached only when both lists are empty.
                e.onError(RuntimeException("network unavailable"))
        }.subscribeOn(Schedulers.io())
    }





    @Throws(IOException::class, SocketTimeoutException::class)
    internal fun query(dnsServerIP: String, domainName: String, ipList: MutableList<String>) {
        // Port 0 lets the OS pick a free local port; soTimeout bounds the blocking receive below.
        val clientSocket = DatagramSocket(0)
        clientSocket.soTimeout = 5000 //5 seconds

        val outputStream = ByteArrayOutputStream(8192)
        val output = DataOutputStream(outputStream)
        var inputArrayStream: ByteArrayInputStream? = null
        var inputDataStream: DataInputStream? = null

        try {
            encodeDNSMessage(output, domainName)
            // The length comes from the stream size, so the packet holds exactly the 12-byte
            // header plus the encoded question.
            val reqPacket = DatagramPacket(outputStream.toByteArray(), outputStream.size(), server(dnsServerIP))
            clientSocket.send(reqPacket)

            val responseBuf = ByteArray(8192)
            // The streams wrap responseBuf before receive fills it; ByteArrayInputStream reads the
            // array only when asked, so decoding sees the received bytes, and bytes past the
            // datagram stay zero.
            inputArrayStream = ByteArrayInputStream(responseBuf)
            inputDataStream = DataInputStream(inputArrayStream)

            val response = DatagramPacket(responseBuf, responseBuf.size)
            clientSocket.receive(response)
            // Only timeouts are absorbed below; other IOExceptions from send, receive or decoding
            // propagate after the finally block has closed everything.
            decodeDNSMessage(inputDataStream, ipList)

        } catch (ex: SocketTimeoutException) {
            // a timeout leaves ipList unchanged
        } finally {
            // Each close is wrapped on its own, so one failing close cannot keep the later ones or
            // the socket close from running.
            try {
                inputDataStream?.close()
            } catch (ex: Throwable) {
            }

            try {
                inputArrayStream?.close()
            } catch (ex: Throwable) {
            }

            try {
                output.close()
            } catch (ex: Throwable) {
            }

            try {
                outputStream.close()
            } catch (ex: Throwable) {
            }

            clientSocket.close()
        }
    }

    @Throws(IOException::class)
    private fun encodeDNSMessage(output: DataOutputStream, domainName: String) {
        /******* HEADER *******/
        output.writeShort(1) //16 bits ID filed
        // 256 is 0x0100, which sets only the recursion-desired bit in the standard DNS flags word.
        output.writeShort(256) //16 bits control filed, read:1, other:0
        output.writeShort(1) //Number of questions: 1
        output.writeShort(0) //Number of answer
        output.writeShort(0) //Number of authority resource records
        output.writeShort(0) //Number of additional resource records

        /****** Question Section *****/
        encodeDomainName(output, domainName)
        output.writeShort(1) //type is A
        // Class 1 is the Internet class.
        output.writeShort(1) // class type

        output.flush()
    }


    @Throws(IOException::class)
    private fun encodeDomainName(output: DataOutputStream, domainName: String) {
        // dropLastWhile removes the empty label a trailing dot would leave; "alidns.com" becomes 6
        // 'alidns' 3 'com', followed by the 0 terminator written after the loop.
        val tokens = domainName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (token in tokens) {
            output.writeByte(token.length)
            output.write(token.toByteArray())
        }
        output.writeByte(0)
    }


    @Throws(IOException::class)
    private fun decodeDNSMessage(input: DataInputStream, ipList: MutableList<String>) {
        input.skip(2) //ID
        input.skip(2) //flag
        // The question count is not checked; decoding assumes the server echoes back the single
        // question that encodeDNSMessage sent.
        input.skip(2) //# question

        val numberOfAnswer = input.readShort() //# answer
        input.skip(2) //# authority rr
        input.skip(2) //# additional rr
        // Skips the echoed question: its name as plain labels, then its type and class.
        skipDomainName(input)
        input.skip(2)
        input.skip(2)

        // numberOfAnswer is a signed short, so a count above 32767 reads as negative and the loop
        // runs zero times.
        for (i in 0 until numberOfAnswer) {
            // mark and reset peek at one byte without consuming it, which relies on the underlying
            // ByteArrayInputStream supporting mark.
            input.mark(1)
            //check the first byte
            val header = input.readByte()

            input.reset()

            // Top bits 11 mark a DNS compression pointer, which takes exactly two bytes; otherwise
            // the owner name is a label sequence skipped up to its zero byte.
            if (header.toInt() and 0xC0 == 192) { //pointer
                input.skip(2)
            } else {
                skipDomainName(input)
            }
            val type = input.readShort()
            //type A: 1, AAAA: 16, CNAME: 5,
            input.skip(2) //class type
            input.skip(4) //time to live
            val addressLen = input.readShort()
            // Only A records with 4-byte data are collected; CNAME, AAAA and other records are
            // stepped over by their data length, so the next answer starts at the right offset.
            if (type == 1.toShort() && addressLen == 4.toShort()) {
                // if it is a type A record and length is 4 (IP length)
                val ipAddress = input.readInt()
                val addressStr = longToIp(ipAddress.toLong())
                ipList.add(addressStr)
            } else {
                input.skip(addressLen.toLong())
            }

        }

    }

    @Throws(IOException::class)
    private fun skipDomainName(input: DataInputStream) {
        var lengthOf: Byte
        do {
            lengthOf = input.readByte()
            // Each length byte is followed by that many label bytes, and a zero length ends the
            // name while skipping nothing; decodeDNSMessage deals with a leading pointer before
            // calling this.
            input.skip(lengthOf.toLong())

        } while (lengthOf.toInt() != 0)
    }


    private fun longToIp(ip: Long): String {
        return StringBuilder()
            .append(ip shr 24 and 0xFF)
            .append(".")
            .append(ip shr 16 and 0xFF)
            .append(".")
            .append(ip shr 8 and 0xFF)
            .append(".")
            .append(ip and 0xFF)
            .toString()
    }
}
