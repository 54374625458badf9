/*
 * Rebuilds a GoogleSignInAccount from a Parcel. It reads the object's end offset, then loops over
 * tagged fields, storing each recognized field id's value in a local and skipping any other id.
 * Finally it passes all the locals to the account constructor. Fields absent from the parcel stay
 * null, or 0 for the expiration time, so the parcel may carry any subset of ids in any order.
 */
package app.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import parcel.ParcelReader;

public final class GoogleSignInAccountCreator implements Parcelable.Creator
 {
  @Override
 
  public final Object createFromParcel(Parcel parcel)
   {
    // The loop below keeps reading fields until dataPosition reaches this end offset, which bounds
    // the fields belonging to this one object.
    int end = ParcelReader.readObjectEnd(parcel);
    String idToken = null;
    String id = null;
    String email = null;
    String displayName = null;
    Uri photoUrl = null;
    String serverAuthCode = null;
    String obfuscatedIdentifier = null;
    ArrayList grantedScopes = null;
    String givenName = null;
    String familyName = null;
    long serverAuthExpirationTime = 0L;
    int i;
   
    while (parcel.dataPosition() < end)
     {
      // The header i is handed on to the read for its field, or to skipField for an unknown id.
      i = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(i))
       {
        // Id 2 fills id, which is passed first to the constructor, and id 3 fills idToken,
        // passed second. The order of the constructor arguments must stay matched to these ids.
        case 2:
         id = ParcelReader.readString(parcel, i);
         break;
        case 3:
         idToken = ParcelReader.readString(parcel, i);
         break;
        case 4:
         email = ParcelReader.readString(parcel, i);
         break;
        case 5:
         displayName = ParcelReader.readString(parcel, i);
         break;
        case 6:
         photoUrl = (Uri) ParcelReader.readParcelable(parcel, i, Uri.CREATOR);
         break;
        case 7:
         serverAuthCode = ParcelReader.readString(parcel, i);
         break;
        case 8:
         // Only this field is a primitive, so its default when absent is 0L, not null.
         serverAuthExpirationTime = ParcelReader.readLong(parcel, i);
         break;
        case 9:
         obfuscatedIdentifier = ParcelReader.readString(parcel, i);
         break;
        case 10:
         // The list is built with Scope.CREATOR, so each element is a Scope even though the local
         // is a raw ArrayList.
         grantedScopes = ParcelReader.readTypedList(parcel, i, Scope.CREATOR);
         
          break;
        case 11:
         givenName = ParcelReader.readString(parcel, i);
         break;
        case 12:
         familyName = ParcelReader.readString(parcel, i);
         break;
       default:
         // Unknown ids are skipped rather than rejected, so a parcel carrying extra fields still
         // reads.
         ParcelReader.skipField(parcel, i);
         break;
       }
     }
    // This runs once after the loop, checking the final position against end.
    ParcelReader.checkObjectEnd(parcel, end);
    return new GoogleSignInAccount(id, idToken, email, displayName, photoUrl, serverAuthCode, serverAuthExpirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
   
   }
  @Override
 
  public final Object[] newArray(int i)
   {
    // Creates the array type Parcelable.Creator expects for bulk reads; every slot starts null.
    return new GoogleSignInAccount[i];
   
   }
 
 }
