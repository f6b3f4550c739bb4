package com.telvaria.circlevsspikes.timesync;

import com.badlogic.gdx.Gdx;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;

/**
 * Implementation of a {@link Thread} to retrieve a network time from a list of time servers.
 */
final class SyncThread extends Thread {

    private final TimeSource source; // time source that we will update with the synchronised time
    private final DeviceInfoProvider clock; // helper that gets our device's current clock time
    // indices of the time servers to try, in order of preference - the server that answers is moved to the front
    private final int[] servers;

    SyncThread (TimeSource source, DeviceInfoProvider clock, int[] servers) {
        this.source = source;
        this.clock = clock;
        this.servers = servers;
    }

    @Override
    public final void run () {
    // Tries to retrieve network time from the servers we have been given
        final NTPUDPClient client = new NTPUDPClient(); // creates the client to access time servers over the network
        TimeInfo response; // network response storage
        int s, i; // index loop control vars
        int l = servers.length; // we will need twice the length for the loop
        long networkTime; // actual time that we have received
        client.setDefaultTimeout(10000); // called before opening the client
        try {
            client.open(); // opens the client (may throw a SocketException)
            // make two passes over the server list
            for (i = 0; i < l * 2; i++) {
                s = i % l; // current index to use
                // tries to retrieve a response with the time from current server
                response = queryServer(client, GameSettings.TimeServerPrefs.SERVERS[servers[s]]);
                // processes server response
                if (response != null) { // a server has responded
                    networkTime = TimeStamp.getTime(response.getMessage().getTransmitTimeStamp().ntpValue()); // retrieves the time from the server response
                    // uses the Gdx main thread to apply the network time (by delegating a task to it)
                    Gdx.app.postRunnable(new ApplySyncTask(source, clock, networkTime, servers, s, servers[s]));
                    // successfully synchronised the time - we can now return to the caller
                    return; // we can stop the Thread now, as we have successfully got the network time
                }
                // didn't succeed; will try again in the next iteration with the next server (wrapping l if needed)
            }
            // if we reach here, the time could not be retrieved from the network at the moment
            Gdx.app.postRunnable(new ResetSyncTask(source)); // clears syncing flag on the application thread
        } catch (final SocketException e1) {
            // a server problem (or network problem) has occurred
            Gdx.app.postRunnable(new ResetSyncTask(source));
        } finally {
            client.close(); // closes the client
        }
    }

    /**
     * Queries a server to retrieve its time response.
     * @param client The {@link a_2} we will use to retrieve a server response.
     * @param server The server address to connect to.
     * @return The server response, or null if an I/O error occurred.
     */
    private static TimeInfo queryServer (final NTPUDPClient client, final String server) {
    // tries to connect to the specified server to retrieve the time from it
        try {
            return client.getTime(InetAddress.getByName(server)); // connects and retrieves the response that has time
        } catch (final IOException e) {
            return null; // an I/O error has occurred - there won't be a response for us here
        }
    }

    /**
     * {@link Runnable} that sets a {@link TimeSource} back to the reset state.
     */
    private static final class ResetSyncTask implements Runnable {

        TimeSource source; // to update once the sync attempt has failed

        ResetSyncTask (TimeSource source) {
            this.source = source; // keeps a reference to the object that we will be updating
        }

        @Override
        public final void run () {
            source.syncing = false;
        }
    }

    /**
     * {@link Runnable} that applies the synchronisation info to a {@link TimeSource} instance.
     */
    private static final class ApplySyncTask implements Runnable {

    // synchronisation variables that we will use to apply the network time
        final TimeSource source; // to update once we have got our network time
        final DeviceInfoProvider clock; // reference to the clock object that we have been using during the sync process
        final long receivedTime; // the time that has been received from the server
        final int[] servers; // servers reference (for fixing the list)
        final int position; // position of the server in the list that has given us the time - 0 for first, etc
        final int serverId; // id of the server in the SERVERS array

        ApplySyncTask (TimeSource source, DeviceInfoProvider clock, long receivedTime, int[] servers, int position, int serverId) {
            this.source = source; // keeps a reference to the object that we will be updating
            this.clock = clock;
            this.receivedTime = receivedTime;
            this.servers = servers;
            this.position = position;
            this.serverId = serverId;
        }

        @Override
        public final void run () {
            source.offset = receivedTime - clock.getDeviceTime(); // calculates offset with reference to now
            source.syncing = false; // resets flag
            source.synced = true;
            source.notifyStatus(8200); // notifies our observers about the status change
            if (position > 0) { // we need to update our server list - make the selected server the first one the list
                int x = servers[0]; // stores the first server
                servers[0] = serverId; // now contains the one that we have
                servers[position] = x; // what used to be 0 is now at the position used
                // save the servers in order to maintain the improved list for the next time
                GameSettings.TimeServerPrefs.saveTimeServers(servers);
            }
        }
    }
}
