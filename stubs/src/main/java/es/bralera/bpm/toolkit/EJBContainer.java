/* Stand-in for the maker's BPM toolkit EJBContainer (es.bralera.bpm, not to be had): the base ibkey's EJBContainer extends; ibkey calls none of its members. */
package es.bralera.bpm.toolkit;

public class EJBContainer {
}
