// Stand-in for the Vungle SDK (com.vungle.ads.internal.protos): called members only.
package com.vungle.ads.internal.protos

class Sdk { class SDKError { class Reason } }
