// Small in-memory stand-in of the event server for local runs and tests (node stubs/server.js; no deps).
const http=require('http'),fs=require('fs'),path=require('path'),crypto=require('crypto');
const D=JSON.parse(fs.readFileSync(path.join(__dirname,'data.json'),'utf8'));
const SALT='REPLACE_WITH_SALT',md5=s=>crypto.createHash('md5').update(s).digest('hex');
const dev={},meetings=[],likes=new Set(D.likes.map(l=>l.join('\0')));let seq=0;
const S=o=>{for(const k in o)o[k]=o[k]==null?null:String(o[k]);return o};
const pick=(r,ks)=>S(Object.fromEntries(ks.map(k=>[k,r[k]])));
const nul=v=>v==null||v===''||v==='null'?null:v;
const now=()=>new Date().toISOString().slice(0,19).replace('T',' ');
const att=id=>D.attendees.find(a=>a.id===id);
const okHash=(a,p)=>!!a.login&&a.login===p.login&&p.hash===md5(a.login+(p.currenttimestamp||'')+md5(a.password+SALT)+SALT);
const time=s=>/^\d{4}-\d\d-\d\d \d\d:\d\d:\d\d$/.test(s||'')?Date.parse(s.replace(' ','T')+'Z'):NaN;
const nLikes=id=>[...likes].filter(k=>k.split('\0')[1]===id).length;
const post=(q,aid)=>{const a=att(q.attendeeid)||{};return pick({...q,source:'activityfeed',firstname:a.firstname,name:a.name,imageurl:a.imageurl,
  numberoflikes:nLikes(q.postid),numberofcomments:D.posts.filter(r=>r.parentpostid===q.postid).length,liked:likes.has(aid+'\0'+q.postid)?1:0},
  ['postid','eventid','sessionid','parentpostid','source','type','url','text','timestampcreated','firstname','name','imageurl','username','numberoflikes','numberofcomments','liked'])};
const M={
getEvent(p){const e=D.events.find(e=>e.id===p.eventid);if(!e)return{action:'noaccess'};
  if(e.needslogin){const u=D.attendees.find(a=>okHash(a,p))||(p.deviceid&&att(dev[p.deviceid]));
    if(!u)return{action:'logintext',logintext:e.logintext||''};if(u.eventid!==e.id)return{action:'noaccess'}}
  const ev=r=>r.eventid===e.id,as=D.attendees.filter(ev),ids=as.map(a=>a.id);
  return{action:'continue',tables:{app:D.apps.filter(a=>a.id===p.appid).map(a=>S({...a})),events:[pick(e,['id','name'])],
    launchers:D.launchers.filter(ev).map(l=>pick(l,['id','eventid','module','title','parenttype','parentid'])),
    lo:D.lo.map(l=>pick(l,['name','value'])),attendees:as.map(a=>pick(a,['id','eventid','firstname','name','imageurl'])),
    metavalues:D.metavalues.filter(m=>ids.includes(m.parentId)).map(m=>pick(m,['parentType','parentId','name','value'])),
    map:D.map.filter(ev).map(m=>pick(m,['id','eventid','imageurl'])),mapv2:D.mapv2.filter(ev).map(m=>pick(m,['id','eventid','imageurl']))}}},
login(p){const a=D.attendees.find(a=>okHash(a,p));if(!a)return{error:'Wrong login or password'};
  if(p.deviceid)dev[p.deviceid]=a.id;return{attendeeid:a.id}},
getPosts(p){return{posts:D.posts.filter(q=>q.eventid===p.eventid&&nul(q.sessionid)===nul(p.sessionid)&&nul(q.parentpostid)===nul(p.parentpostid)).map(q=>post(q,p.attendeeid))}},
getSocialMedia(p){return{posts:D.social.filter(q=>q.eventid===p.eventid).map(q=>pick({...q,liked:0},
  ['postid','eventid','sessionid','parentpostid','source','type','url','text','timestampcreated','firstname','name','username','imageurl','numberoflikes','numberofcomments','liked']))}},
like(p){if(!att(p.attendeeid))return{error:'Unknown attendee'};if(!D.posts.some(q=>q.postid===p.postid))return{error:'Unknown post'};
  const k=p.attendeeid+'\0'+p.postid;if(p.like==='1')likes.add(k);else if(p.like==='0')likes.delete(k);else return{error:'like must be 1 or 0'};return{ok:true}},
addPost(p){if(!att(p.attendeeid))return{error:'Please log in first'};const t=(p.text||'').trim();if(!t)return{error:'Empty text'};
  const pp=nul(p.parentpostid);if(pp&&!D.posts.some(q=>q.postid===pp))return{error:'Unknown parent post'};
  let id;do id='n'+ ++seq;while(D.posts.some(q=>q.postid===id));
  D.posts.push({postid:id,eventid:p.eventid,sessionid:nul(p.sessionid),parentpostid:pp,attendeeid:p.attendeeid,type:'text',text:p.text,timestampcreated:now()});return{ok:true}},
addMeetingRequest(p){if(!att(p.attendeeid))return{error:'Please log in first'};const s=time(p.starttime),e=time(p.endtime);
  if(isNaN(s)||isNaN(e))return{error:'Invalid time'};if(e<=s)return{error:'The end must be after the start'};
  meetings.push({...p});return{ok:true}}};
const send=(r,c,b,t='application/json')=>{r.writeHead(c,{'Content-Type':t});r.end(t==='application/json'?JSON.stringify(b):b)};
const esc=s=>String(s).replace(/[&<>"]/g,c=>'&#'+c.charCodeAt(0)+';');
const port=+process.env.PORT||8321;
http.createServer((q,r)=>{let b='';q.setEncoding('utf8');q.on('data',c=>{b+=c;if(b.length>1e6)q.destroy()});q.on('end',()=>{try{
  const u=new URL(q.url,'http://x'),m=u.pathname.slice(1);
  if(q.method==='GET'&&m.startsWith('images/'))return fs.readFile(path.join(__dirname,'images',path.basename(decodeURIComponent(m.slice(7)))),
    (e,d)=>e?send(r,404,{error:'not found'}):send(r,200,d,'image/png'));
  if(q.method==='GET'&&m==='weblauncher')return send(r,200,'<!DOCTYPE html><html><body>'+D.launchers.filter(l=>l.eventid===u.searchParams.get('eventid'))
    .map(l=>`<a href="launcher:${esc(l.id)}">${esc(l.title)}</a>`).join('<br>')+'</body></html>','text/html; charset=utf-8');
  if(q.method!=='POST'||!Object.hasOwn(M,m))return send(r,404,{error:'unknown method'});
  const p={};for(const kv of b.split('&'))if(kv){const[k,v='']=kv.split(/=(.*)/s).map(x=>decodeURIComponent(x.replace(/\+/g,' ')));p[k]=v}
  send(r,200,M[m](p))}catch(e){send(r,400,{error:String(e.message||e)})}})}).listen(port,'127.0.0.1',()=>console.log('listening on '+port));
