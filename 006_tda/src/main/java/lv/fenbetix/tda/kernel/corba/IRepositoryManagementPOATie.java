package lv.fenbetix.tda.kernel.corba;

import org.omg.PortableServer.POA;

/**
 * Tie servant: it forwards every operation to a delegate, so the implementation does not have to
 * extend the skeleton.
 */
public class IRepositoryManagementPOATie extends IRepositoryManagementPOA {
    private IRepositoryManagementOperations _impl;
    private POA _poa;

    /**
     * Without a POA argument, _default_POA falls back to the inherited default.
     */
    public IRepositoryManagementPOATie(IRepositoryManagementOperations del) {
        this._impl = del;
    }

    public IRepositoryManagementPOATie(IRepositoryManagementOperations del, POA poa) {
        this._impl = del;
        this._poa = poa;
    }

    public IRepositoryManagementOperations _delegate() {
        return this._impl;
    }

    /**
     * Swapping the delegate affects every call made after it, including calls on the same object
     * reference that is already exported.
     */
    public void _delegate(IRepositoryManagementOperations delegate_) {
        this._impl = delegate_;
    }

    @Override
    public POA _default_POA() {
        // A POA given to the constructor takes precedence over the inherited default.
        if (_poa != null) {
            return _poa;
        } else {
            return super._default_POA();
        }
    }

    /**
     * Check whether a TDA repository exists
     * @param aLocation specifies the location of the TDA repository
     */
    @Override
    public boolean exists(String aLocation) {
        // No null check: a tie built with a null delegate fails on the first call.
        return _impl.exists(aLocation);
    } // exists

    /**
     * Open a TDA repository; return TRUE on success
     * @param aLocation specifies the location of the TDA repository
     */
    @Override
    public boolean open(String aLocation) {
        return _impl.open(aLocation);
    } // open

    /**
     * close the repository
     */
    @Override
    public void close() {
        _impl.close();
    } // close

    /**
     * Start changing the repository
     */
    @Override
    public boolean startSave() {
        return _impl.startSave();
    } // startSave

    /**
     * Finish changing the repository
     */
    @Override
    public boolean finishSave() {
        return _impl.finishSave();
    } // finishSave

    /**
     * Cancel changing the repository
     */
    @Override
    public boolean cancelSave() {
        return _impl.cancelSave();
    } // cancelSave

    /**
     * Forwards unchanged; the result and any exception come from the delegate.
     */
    @Override
    public boolean drop(String aLocation) {
        return _impl.drop(aLocation);
    } // drop

} // class IRepositoryManagementPOATie
