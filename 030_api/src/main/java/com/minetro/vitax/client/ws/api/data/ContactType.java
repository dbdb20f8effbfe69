/*
 * Six contact channel kinds: three phone kinds, fax, email and homepage.
 */
package com.minetro.vitax.client.ws.api.data;

public enum ContactType {
    PHONEPRIVATE,
    PHONEOFFICE,
    PHONEMOBILE,
    FAX,
    EMAIL,
    HOMEPAGE
}
