/*
 * Base class for buffer services that each wrap one connection, a logger made for the concrete
 * class, and an initialized flag. The constructor calls onInitialize, which subclasses may
 * override; onConnectionLost clears the flag, and onCheckInitialized later runs onInitialize
 * again. execute sends callables through the connection's connector, which must extend
 * AbstractBufferConnector. getAdapter and getService look up related objects through the
 * connection, and two helpers return the first list element that matches a given name or id.
 */
package de.dorrora.sesam.buffer.core.service;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferConnector;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnector;
import de.dorrora.sesam.buffer.core.interfaces.factory.IBufferServiceFactory;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferService;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.interfaces.IContextLoggerProvider;
import de.dorrora.sesam.model.core.AbstractAdaptable;
import de.dorrora.sesam.model.core.interfaces.IBrowseableEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractBufferService extends AbstractAdaptable implements IBufferService, IContextLoggerProvider {
    private final IBufferConnection connection;
    private final ContextLogger logger;

    /**
     * The flag is held in an AtomicBoolean, so a value set by one thread, for example by
     * onConnectionLost, is visible to a thread that later calls onCheckInitialized.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public AbstractBufferService(IBufferConnection connection) throws BufferException {
        assert connection != null;

        this.connection = connection;
        logger = new ContextLogger(getClass());

        // This runs inside the constructor, so a subclass override executes before the subclass's
        // own field initializers and constructor body have run; an override must not rely on those
        // fields.
        onInitialize(connection);
    }

    protected void onInitialize(IBufferConnection connection) throws BufferException {
        assert connection != null;

        // The default only marks the service as initialized; an override that does not call super
        // leaves the flag false, and onCheckInitialized will then try again.
        setInitialized(true);
    }

    /**
     * Runs onInitialize again only while the flag is false, for example after onConnectionLost. A
     * BufferException is not passed on: the flag keeps whatever value the override left, and the
     * next check tries again.
     */
    protected final void onCheckInitialized() {
        if (!isInitialized()) {
            try {
                onInitialize(getConnection());
            } catch (BufferException e) {
            }
        }
    }

    protected final boolean isInitialized() {
        return this.initialized.get();
    }

    protected final void setInitialized(boolean value) {
        this.initialized.set(value);
    }

    @Override
    public void onConnectionLost() {
        // Clearing the flag means the next onCheckInitialized call runs onInitialize against the
        // same connection object.
        setInitialized(false);
    }

    public final <V> V execute(IBufferCallable<V> callable) throws BufferException {
        assert callable != null;
        assert getConnection() != null;

        IBufferConnector connector = getConnection().getConnector();
        // Any other connector type is rejected with a BufferException before any work runs; a
        // matching connector runs the callable together with this service's connection.
        if (!(connector instanceof AbstractBufferConnector)) {
            throw new BufferException("Invalid connector instance type. The connector instance has to be of type " + AbstractBufferConnector.class.getSimpleName() + ".");
        }

        return ((AbstractBufferConnector)connector).execute(callable, getConnection());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;

        // Requests are matched by exact class equality, not assignability, so asking for a subtype
        // of one of these interfaces skips these branches. IBrowseableEntity is forwarded to the
        // connectable's own getAdapter. A null result from any branch falls back to
        // super.getAdapter.
        Object o = null;
        if (IBufferConnection.class.equals(clazz)) {
            o = this.connection;
        } else if (IBufferConnector.class.equals(clazz)) {
            o = this.connection != null ? this.connection.getConnector() : null;
        } else if (IBufferConnectable.class.equals(clazz)) {
            o = this.connection != null ? this.connection.getConnectable() : null;
        } else if (IBrowseableEntity.class.equals(clazz)) {
            o = this.connection != null && this.connection.getConnectable() != null ? this.connection.getConnectable().getAdapter(clazz) : null;
        }
        return o != null ? (T) o : super.getAdapter(clazz);
    }

    @SuppressWarnings({ "unchecked"})
    protected final <T extends IBufferService> T getService(Class<T> clazz) {
        assert clazz != null;

        T service = null;
        // The service factory found on the connection is asked first; only when there is no
        // factory, or it returns null, does the connection's adapter lookup get a try. The result
        // can still be null.
        IBufferServiceFactory sf = getConnection().getAdapter(IBufferServiceFactory.class);
        if (sf != null) {
            service = sf.getService(clazz);
        }

        if (service == null) {
            service = getConnection().getAdapter(clazz);
        }

        return service;
    }

    public final <O extends INamedEntity> O findFirstByName(List<O> entities, String name) {
        O entity = null;
        // Returns null for a null or empty list, a blank name, or no match. StringUtils.equals
        // handles nulls, so an entity with a null name never matches. Example: for names [a, b, a]
        // and name "a", the first element is returned.
        if (CollectionUtils.isNotEmpty(entities) && StringUtils.isNotBlank(name)) {
            Optional<O> candidate = entities.stream().filter(v -> StringUtils.equals(v.getName(), name)).findFirst();
            if (candidate.isPresent()) {
                entity = candidate.get();
            }
        }
        return entity;
    }

    public final <O extends IBufferObject> O findFirstById(List<O> objects, String id) {
        O entity = null;
        // Same rules as findFirstByName but compares getId: a null or empty list, a blank id or no
        // match gives null, and on duplicate ids the earliest element wins.
        if (CollectionUtils.isNotEmpty(objects) && StringUtils.isNotBlank(id)) {
            Optional<O> candidate = objects.stream().filter(v -> StringUtils.equals(v.getId(), id)).findFirst();
            if (candidate.isPresent()) {
                entity = candidate.get();
            }
        }
        return entity;
    }

    @Override
    public ContextLogger getLogger() {
        return this.logger;
    }

    protected IBufferConnection getConnection() {
        return this.connection;
    }
}
