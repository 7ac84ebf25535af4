/*
 * Stand-in for the product's patched vSphere client (vijava): GuestFileOperationsManager, a helper of the patched
 * client (not a vSphere type) for file work inside one VM's guest with one guest login, over the guest file
 * operations of the vSphere API (GuestOperationsManager.fileManager): CreateTemporaryDirectoryInGuest,
 * DeleteFileInGuest, DeleteDirectoryInGuest, and InitiateFileTransferFromGuest followed by an HTTP GET of the
 * URL it returns.
 */
package com.vmware.vim25.mo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.vmware.vim25.FileTransferInformation;
import com.vmware.vim25.NamePasswordAuthentication;
import com.vmware.vim25.ws.Client;

public class GuestFileOperationsManager {

    private final VirtualMachine vm;
    private final GuestFileManager fileManager;
    private final NamePasswordAuthentication auth;

    public GuestFileOperationsManager(VirtualMachine vm, String user, String password) {
        this.vm = vm;
        this.fileManager = vm.getServerConnection().getServiceInstance().getGuestOperationsManager()
                .getFileManager(vm);
        this.auth = new NamePasswordAuthentication();
        this.auth.setUsername(user);
        this.auth.setPassword(password);
    }

    /**
     * Creates a new directory in the guest, named prefix + (unique part) + suffix, inside directoryPath or, when
     * that is null, in the guest's temporary directory. Returns the guest path of the new directory.
     */
    public String createTemporaryDirectory(String prefix, String suffix, String directoryPath)
            throws RemoteException {
        return fileManager.createTemporaryDirectoryInGuest(auth, prefix, suffix, directoryPath);
    }

    /** deletes one file in the guest (FileNotFound when there is none) */
    public void deleteFile(String filePath) throws RemoteException {
        fileManager.deleteFileInGuest(auth, filePath);
    }

    /** deletes a directory in the guest together with everything in it */
    public void deleteDirectory(String directoryPath) throws RemoteException {
        fileManager.deleteDirectoryInGuest(auth, directoryPath, true);
    }

    /**
     * Copies the content of a guest file into out: InitiateFileTransferFromGuest (FileNotFound when there is no
     * such file), then an HTTP GET of the returned URL. A '*' as the URL's host stands for the server this
     * session talks to.
     */
    public void downloadToStream(String filePath, OutputStream out) throws IOException {
        FileTransferInformation info = fileManager.initiateFileTransferFromGuest(auth, filePath);
        URL sessionUrl = vm.getServerConnection().getUrl();
        URL url = new URL(info.getUrl().replace("://*", "://" + sessionUrl.getHost()));

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            SSLSocketFactory socketFactory = sessionSocketFactory();
            if (socketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            }
        }
        try {
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("Download of guest file " + filePath + " failed: HTTP " + status + " "
                        + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(out);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The TLS socket factory the session's SOAP client was built with (trust-all for ignoreCert, else the given
     * trust manager), so the download trusts the same servers as the session; null = the JVM's default.
     */
    private SSLSocketFactory sessionSocketFactory() {
        Client client = vm.getServerConnection().getVimService().getWsc();
        for (Class<?> type = client.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("sslSocketFactory");
                field.setAccessible(true);
                Object value = field.get(client);
                return value instanceof SSLSocketFactory ? (SSLSocketFactory) value : null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
