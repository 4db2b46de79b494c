/*
 * Binder contract through which a service sends two int-valued notifications back to a client. It
 * mirrors MainInterface: asInterface picks the local object or a proxy, the proxy packs the token
 * and the int, and Stub.onTransact unpacks them and dispatches by code. Both calls are one-way, so
 * the proxy passes no reply Parcel and the stub writes nothing back.
 */
package com.qualcomm.qti.device.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MainInterfaceCallback extends IInterface
{
  void onGlassChanged(int state) throws RemoteException;

  void onWirelessLinkStatusChanged(int status) throws RemoteException;

  public static abstract class Stub extends Binder
    implements MainInterfaceCallback
  {
    /**
     * Must equal the token the proxy writes, or enforceInterface rejects every notification.
     */
    private static final String DESCRIPTOR = "com.qualcomm.qti.device.access.MainInterfaceCallback";
    static final int TRANSACTION_onGlassChanged = 1;
    static final int TRANSACTION_onWirelessLinkStatusChanged = 2;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static MainInterfaceCallback asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof MainInterfaceCallback)))
        return (MainInterfaceCallback)iin;
      return new MainInterfaceCallbackProxy(obj);
    }

    public static MainInterfaceCallback getDefaultImpl()
    {
      return MainInterfaceCallbackProxy.sDefaultImpl;
    }

    /**
     * Same single-slot rule as in MainInterface: a second set after a non-null one throws, and
     * null returns false.
     */
    public static boolean setDefaultImpl(MainInterfaceCallback impl)
    {
      if (MainInterfaceCallbackProxy.sDefaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice");
      if (impl != null)
      {
        MainInterfaceCallbackProxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Neither notification case writes to reply, matching the proxy's one-way send with no reply
     * Parcel.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_onGlassChanged:
        data.enforceInterface(DESCRIPTOR);
        // Reads the single int the proxy wrote after the token.
        onGlassChanged(data.readInt());
        return true;
      // onWirelessLinkStatusChanged's case leaves the switch and runs the code below; a new case
      // after it must return.
      case TRANSACTION_onWirelessLinkStatusChanged:
      }
      data.enforceInterface(DESCRIPTOR);
      onWirelessLinkStatusChanged(data.readInt());
      return true;
    }

    /**
     * Client-side object wrapping the remote binder; asBinder returns that binder rather than this
     * object.
     */
    private static class MainInterfaceCallbackProxy
      implements MainInterfaceCallback
    {
      public static MainInterfaceCallback sDefaultImpl;
      private IBinder mRemote;

      MainInterfaceCallbackProxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      /**
       * Only one Parcel is obtained because a one-way call has no reply to read; recycling in
       * finally returns it even if transact throws.
       */
      public void onGlassChanged(int state)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(state);
          // FLAG_ONEWAY: the call does not wait for the receiver. The default implementation is
          // used only when transact returns false.
          if ((!this.mRemote.transact(Stub.TRANSACTION_onGlassChanged, data, null, IBinder.FLAG_ONEWAY)) && (Stub.getDefaultImpl() != null))
            Stub.getDefaultImpl().onGlassChanged(state);
        }
        finally
        {
          data.recycle();
        }
      }

      public void onWirelessLinkStatusChanged(int status)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(status);
          // Same one-way send and default fallback as onGlassChanged, with the status as the only
          // argument.
          if ((!this.mRemote.transact(Stub.TRANSACTION_onWirelessLinkStatusChanged, data, null, IBinder.FLAG_ONEWAY)) && (Stub.getDefaultImpl() != null))
            Stub.getDefaultImpl().onWirelessLinkStatusChanged(status);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }

  /**
   * No-op implementation whose asBinder returns null.
   */
  public static class Default
    implements MainInterfaceCallback
  {
    public IBinder asBinder()
    {
      return null;
    }

    public void onGlassChanged(int state)
    {
    }

    public void onWirelessLinkStatusChanged(int status)
    {
    }
  }
}
