/*
 * Keeps a list of Nextclass entries keyed by a result/retcode pair and offers add, upsert, delete,
 * action-clearing and lookup on it. Every search walks the list in order and acts on the first
 * entry whose ifresult accepts the pair, so list order decides which of several matching entries
 * wins. The list comes from the constructor and is changed in place, so any other holder of the
 * same list sees the changes. Add, update, delete and both lookups log and return false or null
 * when the list is null. The Retclass lookup makes a full exact-match pass before a separate
 * ifdefault pass, so a default entry never shadows an exact one.
 */
package norrira.com.cn.clientapp.flow;

import android.util.Log;

import java.util.List;

public class Nextsetclass {
    private static final String LogTag=Nextsetclass.class.getCanonicalName();
    /**
     * Shared with whoever passed it to the constructor; entries are stored and returned by
     * reference, not copied.
     */
    private List<Nextclass>nextinfos;

    public Nextsetclass(List<Nextclass> nextinfos) {
        this.nextinfos = nextinfos;
    }

    /**
     * 添加下级一个列表项
     * @param nextinfo
     * @return
     */
    public boolean addnextclass(Nextclass nextinfo){
        // Checked first because the loop below calls getResult and getRetcode on the argument.
        if(nextinfo==null){
            Log.e(LogTag,"nextinfo is null");
            return false;
        }
        if(nextinfos!=null){
            for(int i=0;i<nextinfos.size();i++){
                // Any existing entry that accepts the new pair blocks the add, so addnextclass
                // never appends a second entry for a pair already covered.
                if(nextinfos.get(i).ifresult(nextinfo.getResult(),nextinfo.getRetcode())!=false){
                    Log.e(LogTag,"addnextclass result:"+nextinfo.getResult()+",retcode:"+nextinfo.getRetcode()+" is exists.");
                    return false;
                }
            }
            // Appended at the end, so lookups test it after every older entry.
            nextinfos.add(nextinfo);
            Log.i(LogTag,"addnextclass result:"+nextinfo.getResult()+",retcode:"+nextinfo.getRetcode());
            return true;
        }else{
            Log.e(LogTag,"nextinfos is null");
            return false;
        }
    }

    /**
     * 更新下级一个列表项
     * @param nextinfo
     * @return
     */

    public boolean updatenextclass(Nextclass nextinfo){
        if(nextinfo==null){
            Log.e(LogTag,"nextinfo is null");
            return false;
        }
        if(nextinfos!=null){
            for(int i=0;i<nextinfos.size();i++){
                Nextclass nextone=nextinfos.get(i);
                // Upsert: on the first match, the stored entry keeps its own result and retcode
                // and only takes the type, string and memo of the argument; the argument itself is
                // not stored, and the return value is whatever setnextinfo reports.
                if(nextone.ifresult(nextinfo.getResult(),nextinfo.getRetcode())!=false){
                    Log.i(LogTag,"update next:"+nextinfo.getResult()+",retcode:"+nextinfo.getRetcode());
                    return nextone.setnextinfo(nextinfo.getNexttype(),nextinfo.getNextstr(),nextinfo.getMemo());
                }
            }
            // With no match, the argument object itself goes into the list, so later changes the
            // caller makes to it show up in lookups.
            nextinfos.add(nextinfo);
            Log.i(LogTag,"add next:"+nextinfo.getResult()+",retcode:"+nextinfo.getRetcode());
            return true;
        }else{
            Log.e(LogTag,"nextinfos is null");
            return false;
        }
    }

    /**
     * 删除下级一个列表项
     * @param result
     * @param retcode
     * @return
     */

    public boolean delnextclass(String result,String retcode){
        if(result==null){
            Log.e(LogTag,"result is null");
            return false;
        }
        if(retcode==null){
            Log.e(LogTag,"retcode is null");
            return false;
        }
        if(nextinfos!=null){
            for(int i=0;i<nextinfos.size();i++){
                // Only the first match is removed; returning right after remove(i) avoids the
                // index shift, and any later matching entries stay in the list.
                if(nextinfos.get(i).ifresult(result,retcode)!=false){
                    nextinfos.remove(i);
                    Log.i(LogTag,"delnextclass result:"+result+",retcode:"+retcode);
                    return true;
                }
            }
            Log.e(LogTag,"delnextclass not find result:"+result+",retcode:"+retcode);
            return false;
        }else{
            Log.e(LogTag,"nextinfos is null");
            return false;
        }
    }

    /**
     * 删除下级一个列表项的某个动作
     * @param nexttype
     * @param nextstr
     * @return
     */

    public boolean delnextactionclass(String nexttype,String nextstr){
        if(nexttype==null){
            Log.e(LogTag,"nexttype is null");
            return false;
        }
        if(nextstr==null){
            Log.e(LogTag,"nextstr is null");
            return false;
        }
        // Unlike the other methods this clears every entry that ifnextinfo accepts, not just the
        // first, and leaves those entries in the list with a null nextstr.
        for(int i=0;i<nextinfos.size();i++){
            if(nextinfos.get(i).ifnextinfo(nexttype,nextstr)!=false){
                nextinfos.get(i).setNextstr(null);
                Log.i(LogTag,"update nextclass nexttype:"+nexttype+",nextstr:"+nextstr+" to null");
            }
        }
        // Returns true even when nothing matched, so the result does not tell whether anything
        // changed.
        return true;
    }

    /**
     * 得到下级一个列表项
     * @param result
     * @param retcode
     * @return
     */

    public Nextclass getnextclass(String result,String retcode){
        if(result==null){
            Log.e(LogTag,"result is null");
            return null;
        }
        if(retcode==null){
            Log.e(LogTag,"retcode is null");
            return null;
        }
        if(nextinfos!=null){
            for(int i=0;i<nextinfos.size();i++){
                if(nextinfos.get(i).ifresult(result,retcode)!=false){
                    // The stored instance is returned, so changes the caller makes to it alter the
                    // set.
                    return nextinfos.get(i);
                }
            }
            Log.e(LogTag,"getnextclass not find result:"+result+",retcode:"+retcode);
            return null;
        }else{
            Log.e(LogTag,"nextinfos is null");
            return null;
        }
    }

    /**
     * 得到下级一项
     * @param retinfo
     * @return
     */

    public Nextclass getnextclass(Retclass retinfo){
        if(retinfo==null){
            Log.e(LogTag,"retinfo is null");
            return null;
        }
        if(nextinfos!=null){
            // First pass: exact match only.
            for(int i=0;i<nextinfos.size();i++){
                if(nextinfos.get(i).ifresult(retinfo.getResult(),retinfo.getRetcode())!=false){
                    Log.i(LogTag,"getnextclass find result:"+retinfo.getResult()+",retcode:"+retinfo.getRetcode()+",nexttype:"+nextinfos.get(i).getNexttype()+",nextstr:"+nextinfos.get(i).getNextstr());
                    return nextinfos.get(i);
                }
            }
            // Fallback pass, reached only when no entry matched exactly. Example: with the list
            // [D, E], where D only satisfies ifdefault and E matches result "ok", retcode "0"
            // exactly, a Retclass with "ok"/"0" returns E from the first pass even though D comes
            // earlier.
            for(int i=0;i<nextinfos.size();i++){
                if(nextinfos.get(i).ifdefault(retinfo.getResult(),retinfo.getRetcode())!=false){
                    Log.i(LogTag,"getnextclass find default:"+retinfo.getResult()+",retcode:"+retinfo.getRetcode()+",nexttype:"+nextinfos.get(i).getNexttype()+",nextstr:"+nextinfos.get(i).getNextstr());
                    return nextinfos.get(i);
                }
            }
            // Only a warning, since having no next entry is a normal outcome here; the caller gets
            // null and must handle it.
            Log.w(LogTag,"getnextclass not find result:"+retinfo.getResult()+",retcode:"+retinfo.getRetcode());
            return null;
        }else{
            Log.e(LogTag,"nextinfos is null");
            return null;
        }
    }
}
