import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zb.askfriendimage.AskFriendImageBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Unity game's part under Robolectric: the launcher activity starts, then the calls
 * that the game's scripts make. Not a test: it asserts nothing and prints what came back.
 * Run it with: mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Activity game = UnityPlayer.currentActivity;

        // Share image: one per theme (0 space, 1 dynamic).
        for (int theme = 0; theme <= 1; theme++) {
            AskFriendImageBuilder builder = new AskFriendImageBuilder(theme, game, 10, 8, 6);
            builder.setTableItem(0, 0, 'C');
            builder.setTableItem(1, 0, 'A');
            builder.setTableItem(2, 0, 'T');
            builder.setTableItemNotFound(3, 0);
            builder.setTableItemSpecial(4, 0);
            builder.setTableItemNotFound(0, 1);
            String keys = "CATDOG";
            for (int i = 0; i < keys.length(); i++) {
                builder.setKeyChar(i, keys.charAt(i));
            }
            String path = builder.saveAsExternalFiles("ask_friend_" + theme + ".jpg", "Player One",
                    "Scan the code to help me with this level");
            print("share image, theme " + theme + ": " + path);
        }
    }
}
