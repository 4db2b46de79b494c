/*
 * Binder IPC contract for a remote service with five calls. A caller turns an IBinder into this
 * interface through Stub.asInterface, which gives the local object when the service is in the same
 * process and a proxy otherwise. The proxy writes the interface token and arguments into a Parcel
 * and sends them under a transaction code. Stub.onTransact checks the token, reads the arguments
 * in the same order, calls the implementation and writes back an exception marker and any result.
 * Default is a do-nothing implementation returning zeros.
 */
package com.qualcomm.qti.device.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MainInterface extends IInterface
{
  int createWirelessXrVd() throws RemoteException;

  void destroyWirelessVd() throws RemoteException;

  int getDeviceType() throws RemoteException;

  void registerCallback(MainInterfaceCallback callback) throws RemoteException;

  void unregisterCallback(MainInterfaceCallback callback) throws RemoteException;

  public static abstract class Stub extends Binder implements MainInterface
  {
    /**
     * The proxy writes this string first into every request and enforceInterface checks it on the
     * receiving side, so both ends must use the same value; it is also the key for attachInterface
     * and queryLocalInterface.
     */
    private static final String DESCRIPTOR = "com.qualcomm.qti.device.access.MainInterface";
    static final int TRANSACTION_createWirelessXrVd = 1;
    static final int TRANSACTION_destroyWirelessVd = 2;
    /**
     * Codes are the wire protocol shared with callers: getDeviceType is 5 although declared third,
     * so the numbers do not follow declaration order, and changing one breaks callers built
     * against the old value.
     */
    static final int TRANSACTION_getDeviceType = 5;
    static final int TRANSACTION_registerCallback = 3;
    static final int TRANSACTION_unregisterCallback = 4;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null input yields null; a binder registered in this process returns its own object so calls
     * skip marshalling, and any other binder is wrapped in a new proxy.
     */
    public static MainInterface asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof MainInterface)))
        return (MainInterface)iin;
      return new MainInterfaceProxy(obj);
    }

    public static MainInterface getDefaultImpl()
    {
      return MainInterfaceProxy.sDefaultImpl;
    }

    /**
     * The default is a single static slot shared by every proxy: once filled, any later call
     * throws, while null returns false and leaves the slot empty.
     */
    public static boolean setDefaultImpl(MainInterface impl)
    {
      if (MainInterfaceProxy.sDefaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice");
      if (impl != null)
      {
        MainInterfaceProxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Arguments are read in the order the proxy wrote them, and writeNoException comes before any
     * result because the proxy calls readException before readInt; unhandled codes go to Binder's
     * own handler.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // The descriptor query is answered without enforceInterface.
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_createWirelessXrVd:
        data.enforceInterface(DESCRIPTOR);
        int result = createWirelessXrVd();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case TRANSACTION_destroyWirelessVd:
        data.enforceInterface(DESCRIPTOR);
        destroyWirelessVd();
        reply.writeNoException();
        return true;
      case TRANSACTION_registerCallback:
        data.enforceInterface(DESCRIPTOR);
        // A null binder from the caller becomes a null callback, since asInterface returns null
        // for it.
        registerCallback(MainInterfaceCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case TRANSACTION_unregisterCallback:
        data.enforceInterface(DESCRIPTOR);
        unregisterCallback(MainInterfaceCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      // getDeviceType's case leaves the switch and runs the code below. A case added after it must
      // return, or it will run getDeviceType.
      case TRANSACTION_getDeviceType:
      }
      data.enforceInterface(DESCRIPTOR);
      int result = getDeviceType();
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }

    private static class MainInterfaceProxy
      implements MainInterface
    {
      public static MainInterface sDefaultImpl;
      private IBinder mRemote;

      MainInterfaceProxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public int createWirelessXrVd()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Only when transact returns false and a default is set does the call go to the default;
          // otherwise readException rethrows any exception the service reported, then the int
          // result is read.
          if ((!this.mRemote.transact(Stub.TRANSACTION_createWirelessXrVd, data, reply, 0)) && (Stub.getDefaultImpl() != null))
            return Stub.getDefaultImpl().createWirelessXrVd();
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          // Both Parcels come from a pool and go back here, even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
      }

      public void destroyWirelessVd()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Same fallback as createWirelessXrVd with the test inverted: success, or no default,
          // reads the reply, and only a false transact with a default set reaches the default.
          if ((this.mRemote.transact(Stub.TRANSACTION_destroyWirelessVd, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          Stub.getDefaultImpl().destroyWirelessVd();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getDeviceType()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if ((!this.mRemote.transact(Stub.TRANSACTION_getDeviceType, data, reply, 0)) && (Stub.getDefaultImpl() != null))
            return Stub.getDefaultImpl().getDeviceType();
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void registerCallback(MainInterfaceCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder, which the service side turns back into null.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          if ((this.mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          Stub.getDefaultImpl().registerCallback(callback);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void unregisterCallback(MainInterfaceCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          if ((this.mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          Stub.getDefaultImpl().unregisterCallback(callback);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * Every method does nothing and each getter returns 0; asBinder returns null, so it is tied to
   * no binder.
   */
  public static class Default
    implements MainInterface
  {
    public IBinder asBinder()
    {
      return null;
    }

    public int createWirelessXrVd()
    {
      return 0;
    }

    public void destroyWirelessVd()
    {
    }

    public int getDeviceType()
    {
      return 0;
    }

    public void registerCallback(MainInterfaceCallback callback)
    {
    }

    public void unregisterCallback(MainInterfaceCallback callback)
    {
    }
  }
}
