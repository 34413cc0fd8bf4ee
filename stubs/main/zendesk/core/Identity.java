// Stand-in for the Zendesk SDK's zendesk.core.Identity: who the end user is for Zendesk calls.
package zendesk.core;

public interface Identity {
}
