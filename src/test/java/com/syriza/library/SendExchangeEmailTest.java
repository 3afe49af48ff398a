/*
 * Sends one mail through FormTemplate.sendExchangeEmail to a local GreenMail SMTP server and
 * checks the raw message it received. The server's classes come from a separate class loader, so
 * the test reaches GreenMail only through reflection via call(). Each test starts a fresh server
 * before it runs and stops it afterwards.
 */
package com.syriza.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import javax.activation.DataHandler;
import javax.mail.Session;

/**
 * The code's host, mail.company.example, points at this machine through the hosts file in
 * surefire's argLine, where a GreenMail server takes the mail.
 */
@RunWith(RobolectricTestRunner.class)
public class SendExchangeEmailTest {
    private Object server;

    /**
     * Asks the system class loader, not the one running the test, so the URL is the jar file
     * holding the class, which the separate loader can open.
     */
    private static URL jarOf(Class<?> type) throws ClassNotFoundException {
        return ClassLoader.getSystemClassLoader().loadClass(type.getName()).getProtectionDomain().getCodeSource().getLocation();
    }

    /**
     * Every argument is looked up as a String parameter, so only methods taking Strings alone, or
     * nothing, can be called this way.
     */
    private static Object call(Object target, String method, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        return target.getClass().getMethod(method, types).invoke(target, args);
    }

    /**
     * GreenMail gets classes of its own, as a server on another machine would: both it and the app
     * ask javax.mail for its one default Session, with different authenticators.
     */
    @Before
    public void start() throws Exception {
        // With the platform loader as parent, GreenMail, javax.mail, activation and the logging
        // API are loaded again from these jars, apart from the test's copies.
        ClassLoader own = new URLClassLoader(new URL[] {jarOf(GreenMail.class), jarOf(Session.class),
                jarOf(DataHandler.class), jarOf(LoggerFactory.class)}, ClassLoader.getPlatformClassLoader());
        Class<?> setupType = own.loadClass(ServerSetup.class.getName());
        Object setup = setupType.getConstructor(int.class, String.class, String.class).newInstance(2525, "127.0.0.1", "smtp");
        server = own.loadClass(GreenMail.class.getName()).getConstructor(setupType).newInstance(setup);
        // The account the app signs in with must exist on the server.
        call(server, "setUser", "sender@company.example", "USERNAME", "PASSWORD");
        // Its threads, started here, look up javax.mail's providers through their context class loader.
        ClassLoader test = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(own);
        try {
            call(server, "start");
        } finally {
            // Restored in finally, so a failed start still leaves the test thread's loader as it
            // was.
            Thread.currentThread().setContextClassLoader(test);
        }
    }

    @After
    public void stop() throws Exception {
        // Stopping after each test frees the port for the next start.
        call(server, "stop");
    }

    @Test
    public void sendsOneCopyOfTheMail() throws Exception {
        // The mail is checked right after this returns, so the send must have finished by then.
        Robolectric.buildActivity(FormTemplate.class).setup().get().sendExchangeEmail();

        Object[] received = (Object[]) call(server, "getReceivedMessages");
        assertEquals(1, received.length);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // writeTo is called by reflection because the message class belongs to the other loader,
        // so a cast to the test's own class would fail.
        received[0].getClass().getMethod("writeTo", OutputStream.class).invoke(received[0], raw);
        String mail = raw.toString("UTF-8");
        assertTrue(mail, mail.contains("From: sender@company.example"));
        assertTrue(mail, mail.contains("To: recipient@company.example"));
        assertTrue(mail, mail.contains("Subject: Email subject goes here"));
        assertTrue(mail, mail.contains("This is the test body of the email"));
    }
}
