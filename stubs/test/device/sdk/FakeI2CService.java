package device.sdk;

import org.robolectric.shadows.ShadowServiceManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.common.II2CService;

/**
 * Stands in for the device's I2C system service (II2CService, reached through
 * DeviceServer.I2C_SERVICE). It knows the bus device nodes the device has, keeps the path that is
 * open and the slave address chosen on it, and keeps the bytes written to each slave; a read
 * returns the bytes the chosen slave holds, as a memory chip on the bus would.
 */
public class FakeI2CService extends II2CService.Stub {
    private final List<String> nodes;
    private String openPath;
    private int slave;
    final Map<Integer, ByteArrayOutputStream> written = new HashMap<>();

    public FakeI2CService(String... nodes) {
        this.nodes = Arrays.asList(nodes);
    }

    /** Registers this service with the host's ServiceManager under DeviceServer's name. */
    public FakeI2CService register() {
        ShadowServiceManager.addBinderService(DeviceServer.I2C_SERVICE, II2CService.class, this);
        return this;
    }

    private boolean isOpen(String path) {
        return openPath != null && openPath.equals(path);
    }

    @Override
    public boolean open(String path, int delaytime) {
        if (!nodes.contains(path)) return false;
        openPath = path;
        return true;
    }

    @Override
    public boolean close(String path) {
        if (!isOpen(path)) return false;
        openPath = null;
        return true;
    }

    @Override
    public int read(String path, byte[] buff, int size) {
        if (!isOpen(path)) return -1;
        ByteArrayOutputStream held = written.get(slave);
        byte[] bytes = held == null ? new byte[0] : held.toByteArray();
        int n = Math.min(Math.min(size, buff.length), bytes.length);
        System.arraycopy(bytes, 0, buff, 0, n);
        return n;
    }

    /** Takes the manager's reading of the last two arguments: an offset and a byte count. */
    @Override
    public boolean write(String path, byte[] buff, int offset, int count) {
        if (!isOpen(path)) return false;
        ByteArrayOutputStream held = written.get(slave);
        if (held == null) written.put(slave, held = new ByteArrayOutputStream());
        held.write(buff, offset, count);
        return true;
    }

    @Override
    public boolean setSlaveAddress(String path, int addr) {
        if (!isOpen(path)) return false;
        slave = addr;
        return true;
    }
}
