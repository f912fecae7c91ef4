// Stand-in for the phone's kernel call dup behind Os.dup (a Robolectric shadow): a second descriptor for the same open
// file, with its access mode; the host's answers null.
package osstandin;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Os.dup as a phone answers it: the file the descriptor has open, opened again through the host's /proc/self/fd, read
 * only or read-write as /proc/self/fdinfo gives the descriptor's flags. A shadow, registered in robolectric.properties.
 */
@Implements(Os.class)
public class OsStandIn {
    @Implementation
    protected static FileDescriptor dup(FileDescriptor descriptor) throws ErrnoException {
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            int fd = number.getInt(descriptor);
            String info = new String(Files.readAllBytes(Paths.get("/proc/self/fdinfo/" + fd)));
            int flags = Integer.parseInt(info.replaceAll("(?s).*flags:\\s*(\\d+).*", "$1"), 8);
            return new RandomAccessFile("/proc/self/fd/" + fd, (flags & 3) == 0 ? "r" : "rw").getFD();
        } catch (IOException | ReflectiveOperationException e) {
            throw new ErrnoException("dup", OsConstants.EBADF);
        }
    }
}
