// Stand-in for the phone's video decoder behind MediaPlayer (a Robolectric shadow): a local MP4 file or the app's own
// MP4 resource plays for the length its header gives (read by jcodec); anything else the host can't play, as before.
package mediastandin;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@Implements(MediaPlayer.class)
public class MediaPlayerStandIn extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        DataSource source = DataSource.toDataSource(context, uri);
        File file = uri.getPath() == null ? null : new File(uri.getPath());
        if (getMediaInfo(source) == null) {
            try (InputStream data = file != null && file.isFile() ? new FileInputStream(file)
                    : context.getContentResolver().openInputStream(uri);
                 SeekableByteChannel in = ByteBufferSeekableByteChannel.readFromByteBuffer(
                         ByteBuffer.wrap(data.readAllBytes()))) {
                double seconds = MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta().getTotalDuration();
                addMediaInfo(source, new MediaInfo((int) Math.round(seconds * 1000), 0));
            } catch (IOException | RuntimeException notMp4) {
                // Not a video this decoder knows: the player refuses it.
            }
        }
        super.setDataSource(context, uri);
    }
}
