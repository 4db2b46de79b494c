package com.qualcomm.qti.device.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface; every call can throw RemoteException when the remote side fails or its process
 * dies.
 */
public interface MainInterface extends IInterface
{
  int createWirelessXrVd() throws RemoteException;

  void destroyWirelessVd() throws RemoteException;

  int getDeviceType() throws RemoteException;

  void registerCallback(MainInterfaceCallback paramMainInterfaceCallback) throws RemoteException;

  void unregisterCallback(MainInterfaceCallback paramMainInterfaceCallback) throws RemoteException;

  public static abstract class Stub extends Binder implements MainInterface
  {
    private static final String DESCRIPTOR = "com.qualcomm.qti.device.access.MainInterface";
    /**
     * These codes are the wire contract shared with the service; getDeviceType is 5, not 3, and
     * renumbering breaks peers built against the other side.
     */
    static final int TRANSACTION_createWirelessXrVd = 1;
    static final int TRANSACTION_destroyWirelessVd = 2;
    static final int TRANSACTION_getDeviceType = 5;
    static final int TRANSACTION_registerCallback = 3;
    static final int TRANSACTION_unregisterCallback = 4;

    public Stub()
    {
      attachInterface(this, "com.qualcomm.qti.device.access.MainInterface");
    }

    /**
     * A null binder gives null. A binder in this process returns the local object directly, with
     * no parceling. Anything else is wrapped in a proxy.
     */
    public static MainInterface asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.qualcomm.qti.device.access.MainInterface");
      if ((localIInterface != null) && ((localIInterface instanceof MainInterface)))
        return (MainInterface)localIInterface;
      return new MainInterfaceProxy(paramIBinder);
    }

    public static MainInterface getDefaultImpl()
    {
      return MainInterfaceProxy.sDefaultImpl;
    }

    /**
     * Allowed once per process: a second call throws even if its argument is null. A null argument
     * returns false and leaves the fallback unset.
     */
    public static boolean setDefaultImpl(MainInterface paramMainInterface)
    {
      if (MainInterfaceProxy.sDefaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice");
      if (paramMainInterface != null)
      {
        MainInterfaceProxy.sDefaultImpl = paramMainInterface;
        return true;
      }
      return false;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // This is IBinder.INTERFACE_TRANSACTION, the descriptor query; it is answered without
      // enforceInterface.
      case 1598968902:
        paramParcel2.writeString("com.qualcomm.qti.device.access.MainInterface");
        return true;
      case 1:
        // Rejects a request whose interface token differs from the descriptor. The reply order,
        // writeNoException then the int, must match the proxy's reads.
        paramParcel1.enforceInterface("com.qualcomm.qti.device.access.MainInterface");
        int j = createWirelessXrVd();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(j);
        return true;
      case 2:
        paramParcel1.enforceInterface("com.qualcomm.qti.device.access.MainInterface");
        destroyWirelessVd();
        paramParcel2.writeNoException();
        return true;
      case 3:
        paramParcel1.enforceInterface("com.qualcomm.qti.device.access.MainInterface");
        // A null binder from the caller reaches registerCallback as null.
        registerCallback(MainInterfaceCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      case 4:
        paramParcel1.enforceInterface("com.qualcomm.qti.device.access.MainInterface");
        unregisterCallback(MainInterfaceCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      // Case 5 leaves the switch and runs the code below. A case added after it must return, or it
      // will run getDeviceType.
      case 5:
      }
      paramParcel1.enforceInterface("com.qualcomm.qti.device.access.MainInterface");
      int i = getDeviceType();
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i);
      return true;
    }

    private static class MainInterfaceProxy
      implements MainInterface
    {
      /**
       * Shared by every proxy, and used only when transact reports the code as unhandled.
       */
      public static MainInterface sDefaultImpl;
      private IBinder mRemote;

      MainInterfaceProxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public int createWirelessXrVd()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.qualcomm.qti.device.access.MainInterface");
          // False means the remote did not handle the code. The default implementation answers
          // only when one is set; otherwise the reply is read as usual.
          boolean bool = this.mRemote.transact(1, localParcel1, localParcel2, 0);
          int i = 0;
          if (!bool)
          {
            MainInterface localMainInterface = Stub.getDefaultImpl();
            i = 0;
            if (localMainInterface != null)
            {
              i = Stub.getDefaultImpl().createWirelessXrVd();
              return i;
            }
          }
          localParcel2.readException();
          i = localParcel2.readInt();
          return i;
        }
        finally
        {
          // Recycled in finally so both pooled parcels are returned even when transact or
          // readException throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void destroyWirelessVd()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.qualcomm.qti.device.access.MainInterface");
          // Same fallback rule as createWirelessXrVd, with the condition inverted.
          if ((this.mRemote.transact(2, localParcel1, localParcel2, 0)) || (Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            return;
          }
          Stub.getDefaultImpl().destroyWirelessVd();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public int getDeviceType()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.qualcomm.qti.device.access.MainInterface");
          boolean bool = this.mRemote.transact(5, localParcel1, localParcel2, 0);
          int i = 0;
          if (!bool)
          {
            MainInterface localMainInterface = Stub.getDefaultImpl();
            i = 0;
            if (localMainInterface != null)
            {
              i = Stub.getDefaultImpl().getDeviceType();
              return i;
            }
          }
          localParcel2.readException();
          i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void registerCallback(MainInterfaceCallback paramMainInterfaceCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.qualcomm.qti.device.access.MainInterface");
          // A null callback is sent as a null binder.
          IBinder localIBinder = paramMainInterfaceCallback != null ? paramMainInterfaceCallback.asBinder() : null;
          localParcel1.writeStrongBinder(localIBinder);
          if ((this.mRemote.transact(3, localParcel1, localParcel2, 0)) || (Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            return;
          }
          Stub.getDefaultImpl().registerCallback(paramMainInterfaceCallback);
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void unregisterCallback(MainInterfaceCallback paramMainInterfaceCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.qualcomm.qti.device.access.MainInterface");
          IBinder localIBinder = paramMainInterfaceCallback != null ? paramMainInterfaceCallback.asBinder() : null;
          localParcel1.writeStrongBinder(localIBinder);
          if ((this.mRemote.transact(4, localParcel1, localParcel2, 0)) || (Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            return;
          }
          Stub.getDefaultImpl().unregisterCallback(paramMainInterfaceCallback);
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }

  /**
   * No-op implementation returning 0, suitable for setDefaultImpl; asBinder gives null, so it has
   * no binder to pass.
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

    public void registerCallback(MainInterfaceCallback paramMainInterfaceCallback)
    {
    }

    public void unregisterCallback(MainInterfaceCallback paramMainInterfaceCallback)
    {
    }
  }
}
