/*
 * Runs four library calls in turn and prints each result: a queue is filled and drained, the
 * process-wide cached credentials are set and read back, a resource string is looked up, and a
 * newly generated RSA private key is printed as PEM text.
 */
import com.valtarex.lib.security.PKIHelper;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;

/** A few jobs of the library, each printing what it returns. */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        BlockingQueue queue = new BlockingQueue();
        queue.add("first");
        queue.add("second");
        // Values come out in the order they were added, so this prints first, then second; the
        // second remove is given a wait limit of 100.
        System.out.println("queue: " + queue.remove() + ", " + queue.remove(100));

        CachedCredentials.setCredentials("alice", "secret");
        System.out.println("credentials: " + CachedCredentials.getUsername() + " / " + CachedCredentials.getPassword());

        System.out.println("resource: " + ResourceManager.getManager("example").getString("title"));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key keeps generation quick.
        generator.initialize(1024);
        RSAPrivateKey key = (RSAPrivateKey) generator.generateKeyPair().getPrivate();
        System.out.print("private key PEM:\n" + PKIHelper.createRSAPrivateKeyPEM(key));
    }
}
