package lorranor.ramclener.moreapps;

/**
 * One entry of Apis.apps_list.
 */
public class MoreHolder {
}
