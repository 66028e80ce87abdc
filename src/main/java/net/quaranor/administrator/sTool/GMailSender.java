/*
 * Builds one MIME message from a text body plus the files queued by addAttachment, then sends it
 * through javax.mail's Transport with SMTP authentication always on. The constructor's account and
 * password answer the server's login through an Authenticator, while the From header comes
 * separately from sendMail's sender argument. Attachments collect in a single multipart held by
 * the instance, so every addAttachment call must come before sendMail for its file to go out.
 */
package net.quaranor.administrator.sTool;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a mail with attachments over SMTP, signed in as the given account. The server is Gmail's
 * (smtp.gmail.com, port 465 over SSL) unless the system properties "gmailsender.smtp.host" and
 * "gmailsender.smtp.port" name another; SSL is used on port 465 only.
 */
public class GMailSender {
    public static final String HOST_PROPERTY = "gmailsender.smtp.host";
    public static final String PORT_PROPERTY = "gmailsender.smtp.port";

    private final String user;
    private final String password;
    /**
     * Shared by addAttachment and sendMail and never cleared, so parts stay in it for the life of
     * the instance.
     */
    private final Multipart multipart = new MimeMultipart();

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void addAttachment(String path, String fileName) throws MessagingException {
        MimeBodyPart part = new MimeBodyPart();
        // FileDataSource reads the file only when the message is written out, so a bad path
        // surfaces as an exception from Transport.send, not here.
        part.setDataHandler(new DataHandler(new FileDataSource(path)));
        part.setFileName(fileName);
        multipart.addBodyPart(part);
    }

    /** recipients may hold several addresses, separated by commas. */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws MessagingException {
        String port = System.getProperty(PORT_PROPERTY, "465");
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty(HOST_PROPERTY, "smtp.gmail.com"));
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
        // Compared as text: only the exact string "465" turns on SSL, and any other port connects
        // without it.
        if (port.equals("465")) props.put("mail.smtp.ssl.enable", "true");
        Session session = Session.getInstance(props, new javax.mail.Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setSubject(subject);
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body);
        multipart.addBodyPart(text, 0);
        message.setContent(multipart);
        Transport.send(message);
    }
}
